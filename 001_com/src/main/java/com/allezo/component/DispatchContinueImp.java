/*
 * Advances each slot's item list on timers that survive pause and resume by persisting when the
 * current non-video item started. play registers this object as each view's start-display listener
 * and shows each list's first item. onStartDisplay then either hooks video completion or saves a
 * ContinuePosition and posts an end message plus an earlier preload message on a main-thread
 * Handler. When the end message arrives, onEndDisplay drops the saved position, reports the end
 * and shows the next item from the same list. onPause and onResume walk every view in the shared
 * SynchronizedArrayMap, pausing or resuming video on the view and otherwise rescheduling the end
 * from the saved start and pause times.
 */
package com.allezo.component;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;

import com.allezo.common.HttpManager;
import com.allezo.common.storage.KeyValueStore;
import com.allezo.common.log.LogUtils;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.slot.SlotView;
import com.allezo.component.slot.VideoControl;
import com.allezo.component.utils.Tools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class DispatchContinueImp implements IDispatch, BasicSlotView.OnStartDisplayListener {
    /**
     * Map from each slot view to its item list, set by play; handler messages find a view by its
     * index here, so an arg1 value points at the right view only while the map's order is
     * unchanged.
     */
    private SynchronizedArrayMap dataPlay;
    private ComponentManager.OnDisplayListener onDisplayListener;
    /**
     * Marks preload messages in arg2; end messages carry -1 there instead.
     */
    private static final int MSG_PRELOAD = -2;
    /**
     * Main-looper handler whose messages carry the view's index in dataPlay as arg1; they act on
     * the item the view holds when the message runs, not the one that was current when it was
     * posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            int slotViewPos = msg.arg1;
            BasicSlotView basicSlotView = dataPlay.keyAt(slotViewPos);
            if (basicSlotView == null) {
                LogUtils.e("viewAtIndex : " + slotViewPos + ", basicSlotView == null");
                return;
            }
            IDisplayData displayData = basicSlotView.displayData;
            if (displayData == null) {
                LogUtils.e("handleMessage basicSlotView.displayData == null");
                return;
            }
            // Preload message: preloads the item after the current one in this view's list,
            // without ending the current display.
            if (MSG_PRELOAD == msg.arg2) {
                IDisplayData nextDisplayData = next(dataPlay.get(basicSlotView), basicSlotView.displayData);
                preload(basicSlotView, nextDisplayData);
                return;
            }
            onEndDisplay(basicSlotView, displayData);

        }
    };

    @Override
    public void setOnDisplayListener(ComponentManager.OnDisplayListener value) {
        this.onDisplayListener = value;
    }

    /**
     * Returns the item after displayData, at the index Tools.nextIndex picks from displayData's
     * position; null for a null or empty list or when nextIndex gives -1.
     */
    private IDisplayData next(List<IDisplayData> displayDataList, IDisplayData displayData) {
        if (displayDataList == null || displayDataList.isEmpty()) {
            LogUtils.e("displayDataList.isEmpty()");
            return null;
        }
        int next = Tools.nextIndex(displayDataList, displayDataList.indexOf(displayData));
        if (-1 == next) return null;
        return displayDataList.get(next);
    }

    /**
     * Posts two messages per item: the end message (what = continuePosition.hashCode()) after
     * delayMillis, and the preload message (what = hash of its toString()) one second earlier when
     * the delay exceeds a second. Example: 5000 ms gives end at 5000 and preload at 4000; 800 ms
     * gives both at 800. Removing messages with the same what first keeps one pending pair per
     * position.
     */
    private void sendMessageDelayed(ContinuePosition continuePosition, int viewIndex, long delayMillis) {
        int hashCode = continuePosition.hashCode();
        handler.removeMessages(hashCode);
        Message msg = handler.obtainMessage(hashCode, viewIndex, -1);
        handler.sendMessageDelayed(msg, delayMillis);

        hashCode = continuePosition.toString().hashCode();
        handler.removeMessages(hashCode);
        msg = handler.obtainMessage(hashCode, viewIndex, MSG_PRELOAD);
        handler.sendMessageDelayed(msg, delayMillis > 1000 ? (delayMillis - 1000) : delayMillis);
    }


    private void onEndDisplay(BasicSlotView basicSlotView, IDisplayData displayData) {
        List<IDisplayData> displayDataList = dataPlay.get(basicSlotView);

        // Video items are not persisted by this class, since onStartDisplay gives them a
        // completion listener instead, so only other types have a saved position to delete.
        if (!"VDO".equals(displayData.getAdType())) {
            // 删除持久化文件
            KeyValueStore kvStore = HttpManager.getInstance().getKeyValueStore();
            ContinuePosition continuePosition = new ContinuePosition(displayData);
            kvStore.remove(ContinuePosition.class.getSimpleName(), continuePosition.toString());
        }
        // 通知结束
        if (onDisplayListener != null)
            onDisplayListener.onDisplayEnd(basicSlotView, displayDataList, displayData);

        // The next item's timers are not set here; they come from onStartDisplay, which play
        // registers as the view's listener.
        IDisplayData next = next(displayDataList, displayData);
        if (next == null) {
            LogUtils.e("onEndDisplay next == null");
            return;
        }
        basicSlotView.displayData(next);
    }

    @Override
    public void onStartDisplay(BasicSlotView basicSlotView, IDisplayData displayData) {
        // Swaps in the map's own key instance for this view.
        int viewIndex = dataPlay.indexOfKey(basicSlotView);
        basicSlotView = dataPlay.keyAt(viewIndex);

        if ("VDO".equals(displayData.getAdType())) {
            // Video items end on media completion rather than a timer, so no position is saved and
            // no messages are posted.
            basicSlotView.setOnCompletionListener(new OnVideoEndDisplayListener(this, basicSlotView, displayData));
        } else {
            KeyValueStore kvStore = HttpManager.getInstance().getKeyValueStore();
            ContinuePosition continuePosition = new ContinuePosition(displayData);
            // This start time is what onPauseDisplay and onResumeDisplay later measure elapsed
            // time from.
            continuePosition.setStartTimeMillis(System.currentTimeMillis());
            kvStore.save(ContinuePosition.class.getSimpleName(), continuePosition.toString(), continuePosition);
            sendMessageDelayed(continuePosition, dataPlay.indexOfKey(basicSlotView), displayData.getDurationMillis());
        }

        if (onDisplayListener != null && displayData != null)
            onDisplayListener.onDisplayStart(basicSlotView, dataPlay.get(basicSlotView), displayData);
    }

    @Override
    public void preload(BasicSlotView basicSlotView, IDisplayData displayData) {
        DispatchUtils.preload(this, basicSlotView, displayData);
    }

    @Override
    public void preloadOnMainThread(BasicSlotView basicSlotView, int currentIndex, int refreshIndex, File cacheFile) {
        DispatchUtils.preloadOnMainThread(this, basicSlotView, currentIndex, refreshIndex, cacheFile);
    }

    @Override
    public void displayDataOnMain(BasicSlotView basicSlotView, final IDisplayData displayData) {
        DispatchUtils.displayDataOnMain(this, basicSlotView, displayData);
    }

    @Override
    public void displayDataOnMain(BasicSlotView basicSlotView, final IDisplayData displayData, long delayMillis) {
        DispatchUtils.displayDataOnMain(this, basicSlotView, displayData, delayMillis);
    }

    @Override
    public void pauseSlot(BasicSlotView basicSlotView) {

    }

    @Override
    public void onResume() {
        for (BasicSlotView componentSlotView : dataPlay.keySet()) {
            IDisplayData displayData = componentSlotView.displayData;
            if (displayData == null) continue;
            onResumeDisplay(componentSlotView, displayData);
        }
    }


    /**
     * Ends a video item on completion; the view is held weakly, so once it has been collected a
     * completion does nothing.
     */
    static class OnVideoEndDisplayListener implements MediaPlayer.OnCompletionListener {
        private WeakReference<BasicSlotView> slotViewWeakReference;
        private DispatchContinueImp dispatchContinueImp;
        private IDisplayData displayData;

        public OnVideoEndDisplayListener(DispatchContinueImp dispatchContinueImp, BasicSlotView basicSlotView, IDisplayData displayData) {
            this.dispatchContinueImp = dispatchContinueImp;
            this.slotViewWeakReference = new WeakReference<>(basicSlotView);
            this.displayData = displayData;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            BasicSlotView basicSlotView = slotViewWeakReference.get();
            if (basicSlotView == null) return;
            dispatchContinueImp.onEndDisplay(basicSlotView, displayData);
        }
    }


    @Override
    public void playSlot(BasicSlotView basicSlotView, int index) {
        if (basicSlotView == null) {
            LogUtils.e("basicSlotView == null");
            return;
        }
        List<IDisplayData> displayDataList = dataPlay.get(basicSlotView);
        if (displayDataList == null || displayDataList.isEmpty()) {
            // 数据为空
            LogUtils.w(basicSlotView.getSlotId() + " displayData == null || displayData.isEmpty()");
            basicSlotView.displayData(null);
            if (onDisplayListener != null)
                onDisplayListener.onDisplayIdle(basicSlotView);
            return;
        }
        basicSlotView.displayData(displayDataList.get(0));
    }

    @Override
    public void play(SynchronizedArrayMap dataPlay) {
        this.dataPlay = dataPlay;
        for (BasicSlotView basicSlotView : dataPlay.keySet()) {
            basicSlotView.setOnStartDisplayListener(this);
            playSlot(basicSlotView, 0);
        }

    }

    @Override
    public void destroy() {

    }

    @Override
    public SynchronizedArrayMap getPlayQueue() {
        return dataPlay;
    }

    @Override
    public void cleanPlayQueue() {
        if (dataPlay != null) {
            dataPlay.clear();
        }
    }

    /**
     * For non-video items, the saved position gets the pause time and the pending end message is
     * cancelled; that cancel matches only if a ContinuePosition built from the same item yields
     * the same hashCode as the one posted.
     */
    private void onPauseDisplay(BasicSlotView componentSlotView, IDisplayData displayData) {
        if ("VDO".equals(displayData.getAdType())) {
            LogUtils.d("VDO adId : " + displayData.getId() + " , pause");
            componentSlotView.onPause();
        } else {
            KeyValueStore kvStore = HttpManager.getInstance().getKeyValueStore();
            ContinuePosition continuePosition = new ContinuePosition(displayData);
            ContinuePosition savePosition = kvStore.get(ContinuePosition.class.getSimpleName(), continuePosition.toString(), ContinuePosition.class);
            if (savePosition == null) {
                return;
            }

            long pauseTime = System.currentTimeMillis();
            // A start time later than now means the clock moved backwards, so elapsed time cannot
            // be measured and the record is dropped.
            if (pauseTime < savePosition.getStartTimeMillis()) {
                // 发生了时间的调整
                kvStore.remove(ContinuePosition.class.getSimpleName(), continuePosition.toString());
                return;
            }
            // Example: start 1000 with duration 5000 ends at 6000, so a pause at 7000 keeps
            // nothing.
            if (pauseTime > (savePosition.getStartTimeMillis() + savePosition.getDurationMillis())) {
                // 已经播完了
                kvStore.remove(ContinuePosition.class.getSimpleName(), continuePosition.toString());
                return;
            }

            LogUtils.d(savePosition + " ,pause : " + pauseTime);
            savePosition.setPauseTimeMillis(pauseTime);
            kvStore.save(ContinuePosition.class.getSimpleName(), continuePosition.toString(), savePosition);
            handler.removeMessages(continuePosition.hashCode());
        }
    }

    /**
     * A video resumes directly only when the view is a SlotView whose current content is a
     * VideoControl; anything else, including a video failing that check, goes through the
     * saved-position path.
     */
    private void onResumeDisplay(BasicSlotView componentSlotView, IDisplayData displayData) {
        if ("VDO".equals(displayData.getAdType()) && componentSlotView instanceof SlotView) {
            SlotView slotView = (SlotView) componentSlotView;
            if (slotView.currentContentView != null && slotView.currentContentView instanceof VideoControl) {
                LogUtils.d("VDO adId : " + displayData.getId() + " , resume");
                slotView.currentContentView.onResume();
                return;
            }
        }
        KeyValueStore kvStore = HttpManager.getInstance().getKeyValueStore();
        ContinuePosition continuePosition = new ContinuePosition(displayData);
        ContinuePosition savePosition = kvStore.get(ContinuePosition.class.getSimpleName(), continuePosition.toString(), ContinuePosition.class);
        if (savePosition == null) return;

        long pauseTime = savePosition.getPauseTimeMillis();
        if (pauseTime <= 0) {
            // 没有暂停过
            return;
        }

        // 已经执行过的时间
        long executedTime = pauseTime - savePosition.getStartTimeMillis();
        // 剩余的时间
        long waitMillis = savePosition.getDurationMillis() - executedTime;
        LogUtils.d(savePosition + ",resume  residue : " + waitMillis);
        // Backdating the start by the time already shown keeps start plus duration at the new end.
        // Example: duration 10000, start 1000, pause 4000 gives 3000 shown and 7000 left; resuming
        // at 20000 stores start 17000 and the end fires at 27000.
        continuePosition.setStartTimeMillis(System.currentTimeMillis() - executedTime);
        // With the pause time cleared, a later onResume without a pause in between stops at the
        // pauseTime check instead of rescheduling again.
        continuePosition.setPauseTimeMillis(0);
        kvStore.save(ContinuePosition.class.getSimpleName(), continuePosition.toString(), continuePosition);
        sendMessageDelayed(continuePosition, dataPlay.indexOfKey(componentSlotView), waitMillis);
    }

    @Override
    public void onPause() {
        for (BasicSlotView componentSlotView : dataPlay.keySet()) {
            IDisplayData displayData = componentSlotView.displayData;
            if (displayData == null) continue;
            onPauseDisplay(componentSlotView, displayData);
        }
    }

    @Override
    public void setCheckCallback(IDisplayManager.CheckCallback checkCallback) {

    }

    @Override
    public IDisplayData findValidData(@NonNull List<IDisplayData> displayData, int index) {
        return DispatchUtils.findValidData(this, displayData, index);
    }


    @Override
    public void dependence(WeakReference<Activity> activityWeakReference) {
    }

}
