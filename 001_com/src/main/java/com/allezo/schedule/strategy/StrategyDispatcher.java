/*
 * Runs time-slotted brightness, volume and download strategies in a self-rescheduling loop.
 * trigger reads the cached strategy, and storeAndTrigger saves it, aligns and sorts its slots, and
 * lets an ItemSelector pick one. scheduleItem then applies either that slot or the default through
 * the registered handler. Each run sets an alarm whose intent reaches StrategyBroadcastReceiver,
 * which calls trigger again for the same class.
 */
package com.allezo.schedule.strategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import app.concurrent.Clock;
import app.log.Logger;
import com.allezo.yxf.bean.iot.ResponseStrategy;
import com.allezo.yxf.bean.iot.ResponseStrategyItem;
import com.allezo.yxf.bean.iot.ResponseStrategyVolume;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 各种策略接收广播统一处理调度
 */
public class StrategyDispatcher {

    private static final StrategyDispatcher INSTANCE = new StrategyDispatcher();
    /**
     * Keyed by getSimpleName(), so a second handler whose strategy class has the same simple name
     * replaces the first.
     */
    private final ArrayMap<String, StrategyHandler> handlers;

    /**
     * 私有化构造
     */
    private StrategyDispatcher() {
        handlers = new ArrayMap<>();
        // 注册所有接收
        registerHandler(new BrightnessHandler());
        registerHandler(new VolumeHandler());
        registerHandler(new DownloadHandler());
    }

    public static StrategyDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Because StrategyIntents returns null for every handler, the default intent is the one
     * scheduled. It targets StrategyBroadcastReceiver and carries the full class name that
     * Class.forName needs there.
     */
    private Intent buildIntent(Context context, Class<? extends ResponseStrategy> strategyClass) {
        // 优先使用注册的定制 Intent
        StrategyHandler handler = handlers.get(strategyClass.getSimpleName());
        if (handler != null) {
            Intent intent = handler.getIntent();
            if (intent != null) {
                return intent;
            }
        }
        // 默认 Intent
        Intent intent = new Intent(context, StrategyBroadcastReceiver.class);
        intent.putExtra("clsName", strategyClass.getName());
        return intent;
    }

    /**
     * 记录策略类与处理器之间的绑定
     */
    public void registerHandler(StrategyHandler handler) {
        // A null handler, or one without a strategy class, is dropped without notice.
        if (handler == null) {
            return;
        }
        Class strategyClass = handler.getStrategyClass();
        if (strategyClass == null) {
            return; // 参数无效
        }
        handlers.put(strategyClass.getSimpleName(), handler);
    }

    /**
     * 分发 当前/最近时段(非null)的策略
     */
    private void dispatchItem(Context context, Class<? extends ResponseStrategy> strategyClass, ResponseStrategyItem latest, String txt) {
        Logger.debug("onSetup," + strategyClass.getSimpleName() + ",txt : " + txt + ",latest : " + latest);
        // A class with no registered handler is only logged.
        StrategyHandler handler = handlers.get(strategyClass.getSimpleName());
        if (handler != null) {
            handler.applyItem(context, latest);
        }
    }

    /**
     * 分发 当前/最近时段(可为null)的策略
     */
    private void dispatchDefault(Context context, Class<? extends ResponseStrategy> strategyClass, ResponseStrategy data, String txt) {
        Logger.debug("onDef," + strategyClass.getSimpleName() + " ,txt : " + txt);
        StrategyHandler handler = handlers.get(strategyClass.getSimpleName());
        if (handler != null) {
            handler.applyDefault(context, data);
        }
    }

    /**
     * 触发执行指定策略
     * 读取本地缓存
     */
    public void trigger(Context context, Class<? extends ResponseStrategy> strategyClass) {
        if (strategyClass == null) {
            return;
        }
        Logger.debug("trigger : " + strategyClass.getSimpleName());
        // Passing the cached value straight back to storeAndTrigger saves it again; a null from
        // the cache ends up on the default path.
        ResponseStrategy data = CacheManager.getInstance().getByClass(strategyClass);
        // 存储+执行
        storeAndTrigger(context, strategyClass, data);
    }

    /**
     * 执行当前/最近的一个策略
     */
    public void storeAndTrigger(Context context, Class<? extends ResponseStrategy> strategyClass, ResponseStrategy responseStrategy) {
        // 存储
        CacheManager.getInstance().saveByClass(strategyClass, responseStrategy);

        // 执行
        Logger.debug("trigger : " + strategyClass.getSimpleName() + ",responseStrategy : " + responseStrategy);
        // 空策略
        if (responseStrategy == null) {
            // Handlers get null here, so brightness and volume do nothing, while download still
            // resets its limit and flag.
            dispatchDefault(context, strategyClass, null, "data == null");
            return;
        }
        String actionType = responseStrategy.getActionType();
        // 错误的策略
        if (TextUtils.isEmpty(actionType)) {
            dispatchDefault(context, strategyClass, responseStrategy, "actionType isEmpty");
            return;
        }
        List<ResponseStrategyItem> timerList = responseStrategy.getData();
        if (AppUtils.isCollectionEmpty(timerList)) {
            dispatchDefault(context, strategyClass, responseStrategy, "data isEmpty");
            return;
        }
        // Seconds and milliseconds are dropped before sorting and selection, so comparisons with
        // now use whole minutes.
        alignToMinutes(timerList);
        // Sorts in place, ascending by start; CurrentItemSelector relies on this order to return
        // the earliest unfinished slot.
        Collections.sort(timerList, (left, right) -> new Long(left.getStartMillisecond()).compareTo(new Long(right.getStartMillisecond())));
        // 按策略类型筛选 任意时段 or 周期
        ItemSelector itemSelector = "someday".equals(actionType) ? new CurrentItemSelector() : new WeeklyItemSelector();
        // "someday" selects by absolute time; any other non-empty actionType is treated as weekly,
        // with times moved onto weekdays.
        ResponseStrategyItem latest = itemSelector.select(timerList);
        // 无有效数据
        if (latest == null) {
            dispatchDefault(context, strategyClass, responseStrategy, "latest == null");
            return;
        }

        // 调度
        scheduleItem(context, responseStrategy, latest);
    }

    /**
     * 调度当前/最近时段的策略
     */
    private void scheduleItem(Context context, ResponseStrategy responseStrategy, ResponseStrategyItem latestItem) {
        // 确定开始结束时间
        long start = latestItem.getStartMillisecond();
        long stop = latestItem.getStopMillisecond();
        // requestCode
        int requestCode = responseStrategy.getClass().getSimpleName().hashCode();
        // 处理后台时间不统一的情况
        long aNow = Clock.now();
        // The request code comes from the strategy's simple class name, so every alarm for one
        // class uses the same code. aNow (Clock, logged as network time) drives every comparison
        // below, while bNow is device time, which alarms follow.
        long bNow = System.currentTimeMillis();
        // The device clock less network time. Alarms fire on device time, so a start of 10:00
        // with network time 30 s ahead becomes an alarm at 09:59:30 device time.
        long diff = bNow - aNow;
        // Example: network 10:00:00 and device 10:00:05 give a diff of 5000, so a slot starting at
        // 10:30:00 network time gets an alarm at 10:30:05 device time.
        long fixedStart = start + diff;
        long fixedStop = stop + diff;
        Logger.debug("网络开始/结束: " + AppUtils.formatDate(start) + " , " + AppUtils.formatDate(stop));
        Logger.debug("网络时间/本地时间: " + AppUtils.formatDate(aNow) + " , " + AppUtils.formatDate(bNow));
        Logger.debug("diff : " + diff);
        Logger.debug("校正开始/结束:" + AppUtils.formatDate(fixedStart) + " , " + AppUtils.formatDate(fixedStop));
        // There are three cases, judged on network time. Before the slot, the default applies and
        // an alarm is set at the corrected start. After its stop, the default applies and an alarm
        // is again set at the corrected start. Inside it, the item is applied and the alarm goes
        // at the corrected stop, where the rerun finds the slot ended and moves to the next slot
        // or the default.
        if (start > aNow) {//开始取起始时间
            Logger.debug("未到策略开始时间 current ：" + responseStrategy.getClass().getSimpleName() + "," + ResponseStrategyVolume.class.getSimpleName());
            dispatchDefault(context, responseStrategy.getClass(), responseStrategy, "未到策略开始时间");
            // 注册执行到策略开始时间时的任务
            AppUtils.scheduleAlarmBroadcast(context, requestCode, fixedStart, buildIntent(context, responseStrategy.getClass()));
        } else if (stop < aNow) {//已过结束时间
            // 状态超时
            dispatchDefault(context, responseStrategy.getClass(), responseStrategy, "已过策略开始时间");
            // 注册执行到策略开始时间时的任务
            AppUtils.scheduleAlarmBroadcast(context, requestCode, fixedStart, buildIntent(context, responseStrategy.getClass()));
        } else {
            // 状态正常
            dispatchItem(context, responseStrategy.getClass(), latestItem, "已到策略时段");
            // 注册执行到策略结束时间时的任务
            AppUtils.scheduleAlarmBroadcast(context, requestCode, fixedStop, buildIntent(context, responseStrategy.getClass()));
        }
    }

    /**
     * 对准到整分钟
     */
    private void alignToMinutes(@NonNull List<ResponseStrategyItem> list) {
        // One Calendar is reused for every item and items are changed in place. Example:
        // 10:15:42.500 becomes 10:15:00.000.
        Calendar oCalendar = Calendar.getInstance();
        for (ResponseStrategyItem item : list) {
            oCalendar.setTimeInMillis(item.getStartMillisecond());
            oCalendar.set(Calendar.SECOND, 0);
            oCalendar.set(Calendar.MILLISECOND, 0);
            item.setStartMillisecond(oCalendar.getTimeInMillis());

            oCalendar.setTimeInMillis(item.getStopMillisecond());
            oCalendar.set(Calendar.SECOND, 0);
            oCalendar.set(Calendar.MILLISECOND, 0);
            item.setStopMillisecond(oCalendar.getTimeInMillis());
        }
    }
}
