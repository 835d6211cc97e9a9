/*
 * Drives slot playback on a fixed one-second tick. play stores the shared queue, records a
 * reference timestamp from Tools.flagMillis, rebuilds a scheduled pool and calls playSlot for each
 * slot. playSlot sets an alarm broadcast at the earliest planned end among the slot's data, then
 * schedules a TimerTask that starts on the next whole second. Each tick passes the elapsed time to
 * a DispatchHelper, whose onUpdate callback preloads the next item and hands the current one to
 * displayDataOnMain. When the alarm fires, RefreshBroadcast triggers a full ComponentManager sync,
 * and destroy unregisters the receiver, cancels every future and shuts the pool down.
 */
package com.allezo.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.allezo.common.CommonUtils;
import com.allezo.common.log.LogUtils;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.utils.Tools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DispatchTimerImp implements IDispatch {

    /**
     * Keyed by slot view, so replaying a slot overwrites its entry and cancels the old future.
     */
    final Map<BasicSlotView, ScheduledFuture> futureMap;
    /**
     * 播放队列
     */
    private SynchronizedArrayMap dataPlay;
    /**
     * 时间戳
     */
    private long flagMillis;
    /**
     * 播放事件监听,事件以播放开始和结束为参考
     */
    private ComponentManager.OnDisplayListener onDisplayListener;
    /**
     * 播放线程池
     */
    private ScheduledExecutorService playPool;
    /**
     * Registered in the constructor and unregistered in destroy; it receives the alarm intents set
     * in playSlot.
     */
    DispatchTimerImp.RefreshBroadcast refreshBroadcast;

    public DispatchTimerImp() {
        futureMap = Collections.synchronizedMap(new ArrayMap<BasicSlotView, ScheduledFuture>());
        refreshBroadcast = new DispatchTimerImp.RefreshBroadcast();
        LogUtils.d("策略模式播放");
        // Registration only happens when appContext is already set; any failure is printed and
        // swallowed so construction still completes.
        if (ComponentManager.getInstance().appContext != null) {
            try {
                ComponentManager.getInstance().appContext.registerReceiver(refreshBroadcast, new IntentFilter(DispatchTimerImp.RefreshBroadcast.action));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cleanPlayQueue() {
        if (dataPlay != null) {
            dataPlay.clear();
        }
    }

    @Override
    public void destroy() {
        if (ComponentManager.getInstance().appContext != null) {
            if (refreshBroadcast != null) {
                try {
                    ComponentManager.getInstance().appContext.unregisterReceiver(refreshBroadcast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // cancel(true) also interrupts a tick that is running, and clearing afterwards means a
        // later playSlot starts from an empty map.
        Set<Map.Entry<BasicSlotView, ScheduledFuture>> entrySet = futureMap.entrySet();
        for (Map.Entry<BasicSlotView, ScheduledFuture> entry : entrySet) {
            ScheduledFuture scheduledFuture = entry.getValue();
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
            }
        }
        futureMap.clear();
        // shutdownNow drops any ticks still queued on the pool.
        if (playPool != null && !playPool.isShutdown()) {
            playPool.shutdownNow();
        }
    }

    /**
     * Empty: no Activity reference is kept by this dispatcher.
     */
    @Override
    public void dependence(WeakReference<Activity> activityWeakReference) {
    }

    @Override
    public SynchronizedArrayMap getPlayQueue() {
        return dataPlay;
    }

    @Override
    public void onPause() {
        DispatchUtils.onPause(this);
    }

    @Override
    public void onResume() {
        DispatchUtils.onResume(this);
    }

    /**
     * 初始化延时(保证精确到整数秒)
     *
     * @param currentMillis 当前时间戳
     * @return 精确到整数秒的毫秒数
     */
    int initialDelay(long currentMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillis);
        // Example: a time at 12:00:03.250 gives 250 ms, so the delay is 750 and the first tick
        // lands on 12:00:04.000; a time exactly on a second gives 0.
        int deltaMillis = calendar.get(Calendar.MILLISECOND);
        if (deltaMillis == 0) {
            return 0;
        }
        return 1000 - deltaMillis;
    }

    @Override
    public void pauseSlot(BasicSlotView slotView) {
        // Only cancels the future; the entry stays in futureMap until playSlot replaces it or
        // destroy clears it.
        ScheduledFuture scheduledFuture = futureMap.get(slotView);
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
    }

    @Override
    public void displayDataOnMain(BasicSlotView slotView, IDisplayData displayData) {
        DispatchUtils.displayDataOnMain(this, slotView, displayData);
    }

    /**
     * @param slotView      栏位视图
     * @param displayData   播放数据
     * @param alreadyPlayed 已播放时长
     */
    @Override
    public void displayDataOnMain(BasicSlotView slotView, IDisplayData displayData, long alreadyPlayed) {
        DispatchUtils.displayDataOnMain(this, slotView, displayData, alreadyPlayed);
    }

    @Override
    public void play(SynchronizedArrayMap dataPlay) {
        this.dataPlay = dataPlay;
        flagMillis = Tools.flagMillis();
        // One thread per slot. An empty queue makes the core size 0, and the pool is replaced on
        // each play call after shutting down the previous one.
        if (playPool != null && !playPool.isShutdown()) {
            playPool.shutdownNow();
        }
        playPool = Executors.newScheduledThreadPool(dataPlay.size());
        // Each slot is started at template position 0.
        Set<BasicSlotView> slotViews = dataPlay.keySet();
        for (BasicSlotView slotView : slotViews) {
            playSlot(slotView, 0);
        }
    }

    /**
     * 播放栏位
     *
     * @param basicSlotView 栏位视图
     */
    @Override
    public void playSlot(BasicSlotView basicSlotView, int templatePos) {
        if (basicSlotView == null) {
            LogUtils.e("basicSlotView == null");
            return;
        }
        // With no data for the slot, the view is cleared with null, the listener gets
        // onDisplayIdle and no timer is scheduled.
        final List<IDisplayData> displayData = dataPlay.get(basicSlotView);
        if (displayData == null || displayData.isEmpty()) {
            LogUtils.w(basicSlotView.getSlotId() + " displayData == null || displayData.isEmpty()");
            basicSlotView.displayData(null);
            if (onDisplayListener != null) {
                onDisplayListener.onDisplayIdle(basicSlotView);
            }
            return;
        }
        /* 最早的计划结束时间触发刷新 */
        TreeSet<Long> durationList = new TreeSet<>();
        for (final IDisplayData dd : displayData) {
            durationList.add(dd.planEndMillis());
        }
        if (!durationList.isEmpty()) {
            Long first = durationList.first();
            if (ComponentManager.getInstance().appContext != null) {
                LogUtils.d("playSlot,alarmBroadcast,first : " + first);
                // The slot view's hashCode is passed as the id, giving each slot its own id for
                // its alarm.
                Tools.alarmBroadcast(ComponentManager.getInstance().appContext, basicSlotView.hashCode(),
                        first,
                        new Intent(DispatchTimerImp.RefreshBroadcast.action)
                );
            }
        }

        // Example: flagMillis 1,000,000 and now 1,003,250 give an initial delay of 750 and an
        // elapsed time of 3,250 ms.
        long alreadyPlayed = CommonUtils.currentMillis();
        int initialDelay = initialDelay(alreadyPlayed);
        alreadyPlayed -= flagMillis;
        // The TimerTask constructor already calls update once, so the slot shows its current item
        // before the first tick.
        TimerTask timerTask = new TimerTask(this, alreadyPlayed, basicSlotView, displayData);
        ScheduledFuture future = playPool.scheduleAtFixedRate(timerTask, initialDelay, 1000, TimeUnit.MILLISECONDS);
        // put returns the slot's previous future; cancelling it keeps one running timer per slot.
        ScheduledFuture previous = futureMap.put(basicSlotView, future);
        if (previous != null) {
            previous.cancel(true);
        }
    }

    @Override
    public void preload(BasicSlotView slotView, IDisplayData displayData) {
        DispatchUtils.preload(this, slotView, displayData);
    }

    @Override
    public void preloadOnMainThread(BasicSlotView slotView, int width, int height, File file) {
        DispatchUtils.preloadOnMainThread(this, slotView, width, height, file);
    }

    @Override
    public void setCheckCallback(IDisplayManager.CheckCallback checkCallback) {
    }

    @Override
    public void setOnDisplayListener(ComponentManager.OnDisplayListener listener) {
        this.onDisplayListener = listener;
    }

    @Override
    public IDisplayData findValidData(@NonNull List<IDisplayData> displayData, int source) {
        return DispatchUtils.findValidData(this, displayData, source);
    }

    public static class RefreshBroadcast extends BroadcastReceiver {
        /**
         * Used both for the receiver's IntentFilter and for the alarm intent built in playSlot.
         */
        public static final String action = "com.allezo.yixinfa.dispatchTimerImp.refresh";

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("RefreshBroadcast,sync");
            ComponentManager.getInstance().sync();
        }
    }

    /**
     * Runnable ticked once per second: it keeps the elapsed time for one slot and lets a
     * DispatchHelper decide which item is current, acting on its onUpdate callback.
     */
    static class TimerTask implements Runnable, DispatchHelper.OnUpdateListener {

        private List<IDisplayData> dataList;
        /**
         * Milliseconds since flagMillis; advanced by 1000 after each run.
         */
        private long alreadyPlayTimeMillis;
        private final DispatchHelper dispatchHelper;
        /**
         * Held weakly so a scheduled task does not keep a removed slot view alive; updates stop
         * once it is collected.
         */
        private WeakReference<BasicSlotView> basicSlotViewRef;
        private final DispatchTimerImp dispatch;

        public TimerTask(
                DispatchTimerImp dispatch,
                long alreadyPlayTimeMillis,
                BasicSlotView basicSlotView,
                List<IDisplayData> displayData
        ) {
            this.dispatch = dispatch;
            this.dataList = displayData;
            this.basicSlotViewRef = new WeakReference<>(basicSlotView);
            this.alreadyPlayTimeMillis = alreadyPlayTimeMillis;
            // The helper calls back into onUpdate with this task as its listener.
            dispatchHelper = new DispatchHelper(displayData, this);
            dispatchHelper.update(alreadyPlayTimeMillis);
        }

        private void onPlayIng(BasicSlotView slotView, IDisplayData data, long playedTimeMillis) {
            // Example: for a 10000 ms item, a played time of up to 1000 reports a start, 9000 or
            // more reports an end, and anything between only refreshes the display.
            long total = data.getDurationMillis();
            long useSecond = 1000;//毫秒
            if (playedTimeMillis <= useSecond) {//播放一秒表示开始
                onPlayStart(slotView, data);
            } else if (playedTimeMillis >= total - useSecond) {//结束提前量为1s
                onPlayEnd(slotView, data);
            }
            dispatch.displayDataOnMain(slotView, data, playedTimeMillis);
        }

        void onPlayEnd(BasicSlotView slotView, IDisplayData data) {
            // setOnDisplayListener must have been called before ticks reach here, since the
            // listener is used directly.
            dispatch.onDisplayListener.onDisplayEnd(slotView, dataList, data);
        }

        void onPlayStart(BasicSlotView slotView, IDisplayData data) {
            dispatch.onDisplayListener.onDisplayStart(slotView, dataList, data);
        }

        @Override
        public void onUpdate(IDisplayData current, IDisplayData next, long playedTimeMillis) {
            if (basicSlotViewRef == null) {
                return;
            }
            BasicSlotView slotView = basicSlotViewRef.get();
            if (slotView == null) {
                return;
            }
            // Example: a 10000 ms current item at 9200 ms played leaves 800 ms, which is within
            // one second, so the next item is preloaded.
            if (next != null) {
                long total = current.getDurationMillis();
                long unActiveMillis = total - playedTimeMillis;
                long useSecond = 1000;//毫秒
                if (unActiveMillis <= useSecond) {
                    dispatch.preload(slotView, next);
                }
            }
            onPlayIng(slotView, current, playedTimeMillis);
        }

        @Override
        public void run() {
            // Reports the current elapsed time first, then advances it by one tick period for the
            // next run.
            dispatchHelper.update(alreadyPlayTimeMillis);
            alreadyPlayTimeMillis += 1000;
        }
    }
}
