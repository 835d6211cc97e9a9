/*
 * Plays one slot's items in turn on the main thread, taking them from a queue shared with its
 * creator. When that queue runs dry it refills it from the slot's entry in the shared playlist
 * map. Each play ends the previous item through the display callback, shows the new one, and
 * schedules a preload and an advance on the handler. Items not yet playable are sent for download
 * and skipped. The slot view is held softly, so each entry point returns early once it is gone or
 * released.
 */
package com.allezo.component_dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.IDisplayData;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.Logger;

/**
 * 轮询控制<br>
 *
 */
public class PlaylistPlayer {

    /**
     * Message 1 triggers the preload and message 2 the advance; in the code shown only play posts
     * them, on the main looper.
     */
    class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    preloadNext();//预加载
                    break;
                case 2:
                    playNext();//播放下一条
                    break;
            }
        }
    }

    private final ConcurrentHashMap<SlotView, CopyOnWriteArrayList<IDisplayData>> slotPlaylists;
    protected final ConcurrentLinkedQueue<IDisplayData> pendingQueue;

    private SoftReference<SlotView> viewRef;
    private IDisplayData currentData;
    private PlayerHandler handler = new PlayerHandler(Looper.getMainLooper());

    public PlaylistPlayer(SlotView view, ConcurrentHashMap<SlotView, CopyOnWriteArrayList<IDisplayData>> slotPlaylists, ConcurrentLinkedQueue<IDisplayData> pendingQueue) {
        this.viewRef = new SoftReference<>(view);
        this.slotPlaylists = slotPlaylists;
        view.getScreenId();
        this.pendingQueue = pendingQueue;

        playNext();
    }

    private void preloadNext() {
        BasicSlotView view = viewRef.get();
        if (null == view) {
            Logger.warn("preloadNext slotView == null");
            return;
        }

        int width = view.width, height = view.height;
        IDisplayData nextData = pendingQueue.peek();

        if (null == nextData) {
            List<IDisplayData> playable = null;
            CopyOnWriteArrayList<IDisplayData> dataLists = slotPlaylists.get(view);
            if (null == dataLists) {
                return;
            }

            // With an empty queue the next item comes from a refill, so the preload needs at least
            // one playable playlist item. Both branches preload the content URL of currentData at
            // the slot's size.
            for (IDisplayData data : dataLists) {
                if (DispatchHelper.isPlayable(data)) {
                    playable = dataLists;
                    break;
                }
            }

            if (null != playable) {
                DispatchManager.getInstance().preloadMaterial(DispatchHelper.getContentUrl(currentData), width, height);
            }

        } else if (DispatchHelper.isPlayable(nextData)) {
            DispatchManager.getInstance().preloadMaterial(DispatchHelper.getContentUrl(currentData), width, height);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void skipIfPlaying(IDisplayData data) {
        if (null == currentData) {
            return;
        }

        // Only the item now on screen is skipped; any other item is left alone.
        if (currentData.equals(data)) {
            Logger.debug("暂停播放中广告 " + data + ",playNext");
            playNext();
        }
    }

    /**
     * Recursion continues while items can't be played; if the queue stays empty after a refill, it
     * stops.
     */
    public void playNext() {
        SlotView slotView = viewRef.get();

        if (null == slotView) {
            Logger.warn("playNext slotView == null");
            return;
        }

        IDisplayData data = pendingQueue.poll();
        // The playlist is consulted only once the queue is empty. If none of its items is
        // playable, they are sent for download and the slot shows no data. The emergency slot also
        // resets its screen's content view and refreshes that screen's list.
        if (null == data) {
            CopyOnWriteArrayList<IDisplayData> dataLists = slotPlaylists.get(slotView);

            if (null != dataLists && !DispatchHelper.isAnyPlayable(dataLists)) {
                Logger.warn(slotView.toString() + ",!canPlay");
                DispatchHelper.downloadList(dataLists);
                DispatchManager.getInstance().showDisplayData(slotView, null, 0);
                if (AdSlotConstants.emergency_ad_slot == slotView.getId()) {
                    int screenId = slotView.getScreenId();
                    DispatchManager.getInstance().setContentView(screenId);
                    DispatchManager.getInstance().refreshDisplayDataList(screenId);
                }
                return;
            }

            // Otherwise onSlotFinished marks the end of a pass, and a copy of the playlist is
            // queued for the next one.
            DispatchManager.getInstance().onSlotFinished(slotView);
            if (null != dataLists) {
                pendingQueue.addAll((CopyOnWriteArrayList<IDisplayData>) dataLists.clone());
            }

            data = pendingQueue.poll();
        }

        // An empty playlist leaves nothing to play, and playback stops. An unplayable item is sent
        // for download and skipped by recursion, one level per item.
        if (null == data) {
            return;
        } else if (DispatchHelper.isPlayable(data)) {
            play(data);

        } else {
            DispatchHelper.downloadIfNeeded(data);
            playNext();
        }

    }

    public void playPrevious() {
        SlotView slotView = viewRef.get();
        if (null == slotView) {
            Logger.warn("playPrevious slotView == null");
            return;
        }

        if (null == currentData) {
            return;
        }

        CopyOnWriteArrayList<IDisplayData> originalList = slotPlaylists.get(slotView);
        if (null == originalList || originalList.isEmpty()) {
            return;
        }

        int currentIndex = originalList.indexOf(currentData);
        if (currentIndex == -1) {
            return;
        }

        int lastIndex = originalList.size() - 1;
        // Indexes come from the playlist, not the queue. With a, b, c and c on screen, the
        // previous index is 1, b is played and c is queued. With a on screen, -1 wraps to 2, c is
        // played and the queue is left empty.
        int previousIndex = currentIndex - 1;
        if (previousIndex > lastIndex || previousIndex < 0) {
            previousIndex = lastIndex;
        }

        List<IDisplayData> replaced = originalList.subList(previousIndex, originalList.size());

        if (null == replaced || replaced.isEmpty()) {
            return;
        }

        pendingQueue.clear();
        pendingQueue.addAll(replaced.subList(1, replaced.size()));
        Logger.debug("playPrevious");
        play(replaced.get(0));
    }


    public void release() {
        // Clearing the view reference and the current item makes later play calls return early,
        // and makes skipIfPlaying and playPrevious do nothing.
        pendingQueue.clear();
        handler.removeCallbacksAndMessages(null);

        viewRef.clear();
        currentData = null;
    }


    public void playNextIfIdle() {
        // Acts only on an empty queue; playNext then refills from the playlist and replaces the
        // item on screen.
        IDisplayData data = pendingQueue.peek();
        if (null == data) {
            playNext();
        }
    }

    void play(IDisplayData data) {
        SlotView slotView = viewRef.get();
        if (null == slotView) {
            Logger.warn("play slotView == null");
            return;
        }

        // The outgoing item gets its end callback before the view stops and the new item is shown.
        if (null != currentData
                && null != DispatchManager.getInstance().displayCallback) {
            DispatchManager.getInstance().displayCallback.onDisplayEnd(slotView, currentData);

        }
        slotView.stopPlay();

        this.currentData = data;
        DispatchManager.getInstance().showDisplayData(slotView, data, 0);
        // Pending messages from the previous item are removed, so only the new item's timers
        // remain. With auto play disabled none are set, and the item stays until playNext or
        // playPrevious is called.
        handler.removeMessages(1);
        handler.removeMessages(2);

        if (DispatchManager.getInstance().getDisableAutoPlay()) {
            return;
        }

        // For a 5000 ms item the preload fires at 4000 ms and the advance at 5000 ms.
        long durationMillis = data.getDurationMillis();
        // The preload is sent in the last second; the advance at the full duration.
        handler.sendEmptyMessageDelayed(1, durationMillis - 1000);
        handler.sendEmptyMessageDelayed(2, durationMillis);
    }
}
