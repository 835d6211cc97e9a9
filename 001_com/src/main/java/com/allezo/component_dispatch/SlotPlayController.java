/*
 * Plays one slot's items in turn, each through a PlaybackTask that ticks once a second on a
 * single-threaded scheduler. Items come from a queue shared with the creator, refilled from the
 * slot's entry in the shared playlist map when it runs dry; unplayable items are sent for download
 * and skipped. Each tick preloads the item's content URL in its last second and reports progress
 * for the slot and item. Timer-driven items post completion to the main thread at their duration;
 * other video items complete through the video listener. Completion ends the item through the
 * display callback and loads the next one unless auto play is disabled.
 */
package com.allezo.component_dispatch;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.vdo.VideoContent;
import com.allezo.component_widget.vdo.VideoListener;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.log.Logger;

/**
 * 轮询控制<br>
 *
 */
public class SlotPlayController {

    private final Context context;
    private final ConcurrentHashMap<SlotView, CopyOnWriteArrayList<IDisplayData>> slotPlaylists;
    protected final ConcurrentLinkedQueue<IDisplayData> pendingQueue;
    /**
     * One core thread and a maximum of one keep ticks serial. Every task this controller creates
     * shares it, and release shuts it down.
     */
    public final ScheduledThreadPoolExecutor scheduler;
    private final int slotKey;

    private PlaybackTask currentTask;

    public SlotPlayController(SlotView view, ConcurrentHashMap<SlotView, CopyOnWriteArrayList<IDisplayData>> slotPlaylists,
                              ConcurrentLinkedQueue<IDisplayData> pendingQueue, int resumeTime) {
        this.context = view.getContext();
        this.slotPlaylists = slotPlaylists;
        view.getScreenId();
        this.slotKey = view.hashCode();
        this.pendingQueue = pendingQueue;

        // On rejection, drop the oldest queued task and run the new one
        scheduler = new ScheduledThreadPoolExecutor(1, (runnable, executor) -> {
            if (!executor.isShutdown()) {
                Runnable discarded = executor.getQueue().poll();
                if (null != discarded && discarded instanceof PlaybackTask
                        && runnable != null && runnable instanceof PlaybackTask) {
                    Logger.debug("Rejected : discard "
                            + ((PlaybackTask) discarded).logTag
                            + ", execute " + ((PlaybackTask) runnable).logTag);
                }
                executor.execute(runnable);
            }
        });
        scheduler.setMaximumPoolSize(1);
        scheduler.setKeepAliveTime(0L, TimeUnit.SECONDS);

        // The first item may start part way through, at resumeTime milliseconds.
        loadAndPlay(view, resumeTime);
    }

    public void pause() {
        // Stopping folds the task's finished ticks into its offset and records the time since its
        // last start, so resume can continue from there.
        if (null != currentTask) {
            currentTask.stop();
        }
    }

    public void playNext() {
        // Needs a current task to find the view, so before the first play or after release it does
        // nothing.
        if (null == currentTask || null == currentTask.viewRef) {
            return;
        }

        SlotView slotView = currentTask.viewRef.get();
        if (null == slotView) {
            return;
        }

        Logger.debug("playNext");
        loadAndPlay(slotView, 0);
    }

    public void playPrevious() {
        if (null == currentTask || null == currentTask.viewRef) {
            return;
        }

        SlotView slotView = currentTask.viewRef.get();
        if (null == slotView) {
            return;
        }

        IDisplayData data = currentTask.data;
        if (null == data) {
            return;
        }

        CopyOnWriteArrayList<IDisplayData> originalList = slotPlaylists.get(slotView);
        if (originalList.isEmpty()) {
            return;
        }

        // With a, b, c and b on screen, the tail from a is queued, a is played, and b and c
        // remain. With a on screen, the index wraps to c and the queue ends up empty.
        int currentIndex = originalList.indexOf(data);
        if (currentIndex == -1) {
            return;
        }

        int lastIndex = originalList.size() - 1;
        int previousIndex = currentIndex - 1;
        if (previousIndex > lastIndex || previousIndex < 0) {
            previousIndex = lastIndex;
        }

        // The queue is refilled with the tail starting at the previous item; that item is taken
        // from it and played, so playback then continues forward through the end of the list.
        List<IDisplayData> replaced = originalList.subList(previousIndex, originalList.size());

        if (null == replaced || replaced.isEmpty()) {
            return;
        }

        pendingQueue.clear();
        pendingQueue.addAll(replaced);
        Logger.debug("playPrevious");
        play(slotView, pendingQueue.poll(), 0);
    }


    public void resume() {
        if (null != currentTask) {
            currentTask.resume();
        }
    }

    public void skipIfPlaying(IDisplayData data) {
        if (null == currentTask) {
            return;
        }

        if (currentTask.data.equals(data)) {
            Logger.debug("暂停播放中广告 " + data + ",playNext");
            // offerAd calls in from an RxJava computation thread; the slot plays on the main thread.
            currentTask.mainHandler.post(this::playNext);
        }
    }

    public void release() {
        pendingQueue.clear();
        if (null != currentTask) {
            currentTask.stop();
            currentTask = null;
        }
        // Shutting the scheduler down stops any further ticking.
        scheduler.shutdownNow();
    }


    protected void playNextIfIdle() {
        // Acts only on an empty queue; loadAndPlay then refills from the playlist and replaces
        // what is on screen.
        IDisplayData data = pendingQueue.peek();
        if (null == data) {
            if (null != currentTask) {
                loadAndPlay(currentTask.viewRef.get(), 0);
            }
        }
    }


    private void loadAndPlay(SlotView slotview, int resumeTime) {

        IDisplayData data = pendingQueue.poll();
        if (null == data) {
            CopyOnWriteArrayList<IDisplayData> dataLists = slotPlaylists.get(slotview);

            // If nothing in the playlist is playable, the list is sent for download and the slot
            // is shown empty. The emergency slot also resets its screen's content view and
            // refreshes that screen's list.
            if (!DispatchHelper.isAnyPlayable(dataLists)) {
                Logger.warn(slotview.toString() + ",!canPlay");
                DispatchHelper.downloadList(dataLists);
                DispatchManager.getInstance().showDisplayData(slotview, null, 0);
                if (AdSlotConstants.emergency_ad_slot == slotview.getId()) {
                    int screenId = slotview.getScreenId();
                    DispatchManager.getInstance().setContentView(screenId);
                    DispatchManager.getInstance().refreshDisplayDataList(screenId);
                }
                return;
            }

            // onSlotFinished marks the end of a pass before a copy of the playlist is queued for
            // the next one.
            DispatchManager.getInstance().onSlotFinished(slotview);
            if (null != dataLists) {
                pendingQueue.addAll((CopyOnWriteArrayList<IDisplayData>) dataLists.clone());
            }
            data = pendingQueue.poll();
            // resumeTime applies only to an item that was already queued; after a refill the first
            // item starts from 0.
            resumeTime = 0;
        }

        // Unplayable items are sent for download and skipped by recursion, one level per item.
        if (DispatchHelper.isPlayable(data)) {
            play(slotview, data, resumeTime);

        } else {
            DispatchHelper.downloadIfNeeded(data);
            loadAndPlay(slotview, 0);
        }
    }

    @MainThread
    public void play(SlotView slotview, IDisplayData data, int resumeTime) {

        if (resumeTime > 0) {
            Logger.debug("resume " + data + ", offset : " + resumeTime);
        }

        String adType = data.getAdType();
        // The task it replaces is stopped, so only the item on screen ticks and completes.
        if (null != currentTask) {
            currentTask.stop();
        }
        // resumeTime becomes the task's starting offset. The view is moved to it when the task
        // starts, not by showDisplayData below.
        currentTask = new PlaybackTask(context, this, slotview, data, resumeTime);

        // Video tasks start ticking when the player reports onStart; other items start ticking at
        // once with no restore delay.
        if ("VDO".equals(adType)) {
            slotview.setVideoListener(currentTask);

        } else {
            slotview.setVideoListener(null);
            currentTask.start(-1L);

        }

        DispatchManager.getInstance().showDisplayData(slotview, data, 0);
    }

    /**
     * Plays a single item: the scheduler's ticks run it as a Runnable, and video items also get it
     * as their VideoListener. It owns its timer and keeps progress as offsetMillis, the time
     * played before the current run, plus tickCount, the ticks in the current run counted from 1.
     */
    static class PlaybackTask implements VideoListener, Runnable {

        private final IDisplayData data;
        private final SoftReference<SlotView> viewRef;
        private final Handler mainHandler;
        private final SlotPlayController owner;

        private final String preloadPath;
        private final int width, height;
        private final String logTag;
        private final long durationMillis;
        private final int adId;
        /**
         * True when the timer rather than the player ends the item. That covers every non-video
         * item, and videos for which shouldTrackProgress does not return false.
         */
        private final boolean ignoreCompletion;

        private ScheduledFuture<?> timer;
        private int offsetMillis;

        private long elapsedMillis;

        /**
         * Starts at 1, so the first tick reports one full second.
         */
        private AtomicInteger tickCount = new AtomicInteger(1);
        private AtomicLong lastTickTime = new AtomicLong();

        public PlaybackTask(Context context
                , SlotPlayController owner
                , SlotView slotView
                , IDisplayData data
                , int offsetMilliseconds) {
            mainHandler = new Handler(context.getMainLooper());
            this.owner = owner;
            this.data = data;
            viewRef = new SoftReference<>(slotView);
            width = slotView.getWidth();
            height = slotView.getHeight();
            preloadPath = DispatchHelper.getContentUrl(data);
            adId = data.getId();
            offsetMillis = offsetMilliseconds;
            durationMillis = data.getDurationMillis();
            logTag = "TASK > slotId : " + slotView.getSlotId() + ",adId : " + adId;
            ignoreCompletion = shouldTrackProgress(data);
        }

        /**
         * Ticks run on the scheduler thread, so completion is moved to the main thread.
         */
        private void postCompletion() {
            mainHandler.post(this::complete);
        }

        /**
         * Stops the timer first, so ticking ends before the end callback and the next item is
         * loaded.
         */
        private void complete() {
            stop();
            SlotView slotView = viewRef.get();
            if (null == slotView) {
                Logger.warn("onCompletion slotView == null");
                return;
            }
            if (null != DispatchManager.getInstance().displayCallback) {
                DispatchManager.getInstance().displayCallback.onDisplayEnd(slotView, data);
            }

            slotView.stopPlay();
            if (DispatchManager.getInstance().getDisableAutoPlay()) {
                return;
            }
            owner.loadAndPlay(slotView, 0);
        }

        @Override
        public void onCompletion() {
            // Timer-driven items ignore player events, so only their tick ends them.
            if (ignoreCompletion) {
                return;
            }
            complete();
        }

        @Override
        public void onError(String msg) {
            if (ignoreCompletion) {
                return;
            }
            complete();
        }

        @Override
        public void onStart() {
            // Called when video playback starts. A fresh start ticks after one second and moves
            // the view to any resume offset.
            start(-1L);
        }

        @Override
        public void run() {
            // With offset 0 and a 5000 ms duration, ticks report 1000 through 5000. The preload
            // runs at 4000 and 5000, and a timer-driven item completes at 5000. With a 2000
            // offset, the first tick reports 3000.
            int displayTime = tickCount.getAndIncrement() * 1000 + offsetMillis;
            if (durationMillis - displayTime <= 1000L && !TextUtils.isEmpty(preloadPath)) {
                DispatchManager.getInstance().preloadMaterial(preloadPath, width, height);
            }
            if (null != DispatchManager.getInstance().dispatchConfig) {
                DispatchManager.getInstance().dispatchConfig.updateSlice(owner.slotKey, adId, displayTime);
            }

            if (ignoreCompletion && displayTime >= durationMillis) {
                postCompletion();
            }
        }

        public void start(long restoreMillis) {

            // A first start waits a full second. A restart waits restoreMillis modulo 1000, so an
            // elapsed 3400 gives a first tick after 400 ms.
            long delay = 1000L;
            if (restoreMillis > 0L) {
                delay = restoreMillis % 1000L;
            }

            lastTickTime.set(System.currentTimeMillis());

            // Any previous timer is cancelled, so one task never runs two timers at once.
            if (null != timer) {
                timer.cancel(true);
            }


            timer = owner.scheduler.scheduleAtFixedRate(this
                    , delay, 1000L, TimeUnit.MILLISECONDS);

            // Only a fresh start with a prior offset calls onDisplayOffset; a resume leaves the
            // view alone.
            if (restoreMillis <= 0L && offsetMillis > 0) {
                SlotView slotView = viewRef.get();
                if (null == slotView) {
                    Logger.warn("onCompletion slotView == null");
                    return;
                }
                slotView.onDisplayOffset(offsetMillis);
            }
        }

        public void stop() {
            if (null != timer) {
                timer.cancel(true);
                timer = null;
            }
            // After three ticks tickCount is 4, so 3000 ms is added to the offset and the count
            // restarts at 1.
            offsetMillis += (tickCount.getAndSet(1) - 1) * 1000;
            // Records the time since the last start, not since the last tick. Completed ticks are
            // moved into the offset before tickCount is reset, so a resume continues the count.
            elapsedMillis = System.currentTimeMillis() - lastTickTime.get();

        }

        public void resume() {
            // Passes the time measured by the last stop as restoreMillis.
            start(elapsedMillis);
        }

        private boolean shouldTrackProgress(IDisplayData displayData) {
            IContent contentObj = displayData.getDisplayContent();

            if (contentObj instanceof VideoContent) {
                String filepath = ((VideoContent) contentObj).file.getAbsolutePath();

                // The lookup uses the video file's absolute path. Without a dispatchConfig the
                // value is 0, and the timer drives the item.
                int offset = null == DispatchManager.getInstance().dispatchConfig
                        ? 0 : DispatchManager.getInstance().dispatchConfig.getSliceIndex(filepath);
                if (offset <= 0) {
                    return true;
                }

                // With a 15000 ms duration, a value of 15000, 15300 or 14500 hands completion to
                // the video listener. A value of 0, 12000 or 12500 keeps the timer in charge.
                if (offset == this.durationMillis) {
                    return false;
                }

                if (offset % 1000 == 0) {
                    return true;
                }

                int offsetSeconds = offset / 1000;
                long secondsDuration = this.durationMillis / 1000L;
                if (offsetSeconds == secondsDuration) {
                    return false;
                }
                //向下取整有可能差
                if (offsetSeconds + 1 == secondsDuration) {
                    return false;
                }
            }
            return true;
        }
    }
}
