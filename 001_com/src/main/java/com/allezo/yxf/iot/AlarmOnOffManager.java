/*
 * Computes and applies the device's scheduled power-off and power-on times from cached alarm data
 * through DeviceFacade. checkLocalAlarm is the entry point: with the depth switch open it first
 * tries forceAlarmIfDue, which reschedules power-off for two minutes from now if the last stored
 * off time has passed and the next on time is more than two minutes away. Otherwise queryAlarm
 * picks a strategy by actionType and finds the next off/on pair, which checkLocalAlarm sets,
 * stores for the next force check, and follows with a reminder one minute before power-off.
 */
package com.allezo.yxf.iot;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.allezo.yxf.bean.AlarmOnOffItem4;
import com.allezo.yxf.bean.iot.AlarmOnOffEveryday;
import com.allezo.yxf.bean.iot.AlarmOnOffItem;
import com.allezo.yxf.bean.iot.AlarmOnOffSomeday;
import com.allezo.yxf.bean.iot.AlarmOnOffWeek;
import com.allezo.yxf.bean.iot.IAlarmOnOff;
import com.allezo.yxf.bean.iot.ObjBean;
import com.allezo.yxf.bean.iot.ResponseAlarmOnOff;
import com.allezo.yxf.bean.iot.ResponseDepthSwitch;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.controller.DeviceFacade;
import com.allezo.yxf.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.log.Logger;

public class AlarmOnOffManager {
    public static final String TAG = "e";
    private static final SimpleDateFormat CLOCK_FORMAT = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private AlarmOnOffManager(Context context) {
        this.context = context;
    }

    private Context context = null;

    private volatile static AlarmOnOffManager instance = null;

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the new instance
     * visible to other threads. The context from the first call is kept, and later arguments are
     * ignored.
     */
    public static AlarmOnOffManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmOnOffManager.class) {
                if (instance == null) {
                    instance = new AlarmOnOffManager(context);
                }
            }
        }
        return instance;
    }

    // 提醒
    private void scheduleRemind(Calendar remindCalendar) {
        // 判断是否开启这个功能
        if (!isRemindOpen()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // remindCalendar is the power-off time; it is moved back one minute and then restored, so
        // the caller's calendar ends unchanged.
        long stopTimeMillis = remindCalendar.getTimeInMillis();
        // Nothing is scheduled if the off time has passed. Example: off at 22:00:00 and now
        // 21:59:30 gives a remind time of 21:59:00, already past, so it becomes 21:59:31.
        if (currentTimeMillis < remindCalendar.getTimeInMillis()) {
            // 关机前1分钟提醒
            remindCalendar.add(Calendar.MINUTE, -1);
            long remindTimeMillis = remindCalendar.getTimeInMillis();
            remindCalendar.add(Calendar.MINUTE, 1);
            // 提醒时间已过，则提醒时间设置1秒后触发
            if (remindTimeMillis < System.currentTimeMillis()) {
                remindTimeMillis = currentTimeMillis + 1000;
            }
            Intent remindIntent = new Intent("com.allezo.action.ACTION_POWER_ON_OFF_REMIND");
            // The receiver gets the actual off time, not the remind time.
            remindIntent.putExtra("offTime", stopTimeMillis);
            Logger.debug("关机提醒定时任务触发时间 : " + remindTimeMillis);

            int requestCode = 20191021;
            AppUtils.scheduleAlarmBroadcast(context, requestCode, remindTimeMillis, remindIntent);
        }
    }

    private boolean isDepthSwitchOpen() {
        ResponseDepthSwitch depthSwitch = CacheManager.getInstance().getDepthSwitch(context);
        // A missing cached switch counts as closed, here and in isRemindOpen.
        if (depthSwitch == null) {
            return false;
        }
        return depthSwitch.isIsOpen();
    }

    private boolean isRemindOpen() {
        ResponseDepthSwitch depthSwitch = CacheManager.getInstance().getDepthSwitch(context);
        if (depthSwitch == null) {
            return false;
        }
        return depthSwitch.isIsOpen() && depthSwitch.isIsRemind();
    }

    /**
     * 检查本地定时开关机<br>
     * 未触发强制定时开关机时，按照设置流程设置一次<br>
     */
    public void checkLocalAlarm() {
        Logger.debug("检查本地定时开关机");
        // When the forced schedule applies, the normal schedule is neither set nor saved on this
        // call.
        if ((isDepthSwitchOpen() && forceAlarmIfDue())) {
            return;
        }
        queryAlarm((absOnOffPack, off, on) -> {
            // Any null among the three means no usable schedule: nothing is set, stored or
            // reminded.
            if (absOnOffPack == null || off == null || on == null) {
                Logger.error(TAG, "set (line 54): 未找到开关机数据");
                return;
            }
            long stopTimeMills = off.getTimeInMillis();
            long startTimeMills = on.getTimeInMillis();
            // Mode 1 is everyday, which also covers unknown actionTypes, 2 is someday and 3 is
            // week; the mode goes to DeviceFacade and is stored with the item.
            int mode = 1;
            if (absOnOffPack instanceof AlarmOnOffSomeday) {
                mode = 2;
            } else if (absOnOffPack instanceof AlarmOnOffWeek) {
                mode = 3;
            }
            String format = "检查到本地定时开关机 mode : " + mode + ",on : " + TIME_FORMAT.format(startTimeMills).trim()
                    + " ,off : " + TIME_FORMAT.format(stopTimeMills).trim();
            Logger.debug(TAG, "set(): " + format);
            DeviceFacade.setPowerOnOff(context, mode, off, on);

            // Saved so that a later checkLocalAlarm can test this off/on pair in forceAlarmIfDue.
            CacheManager.getInstance().saveAlarmOnOffItem(new AlarmOnOffItem(mode, startTimeMills, stopTimeMills));
            // The reminder is scheduled on the main looper after this callback returns.
            new Handler(Looper.getMainLooper()).post(() -> scheduleRemind(off));
        });
    }

    /**
     * 在上次关机时间之后、下次开机前2分钟之前，设置2分钟后强制定时开关机<br>
     *
     * @return 是否为强制关机
     */
    private boolean forceAlarmIfDue() {
        AlarmOnOffItem alarmOnOff = CacheManager.getInstance().getAlarmOnOffItem(context);
        if (alarmOnOff == null) {
            Logger.debug("本地未找到强制定时开关机项");
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        final int offsetMinute = 2;
        // 下次开机时间的2分钟前强制关机
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(alarmOnOff.startTimeMillis);
        startCalendar.add(Calendar.MINUTE, -offsetMinute);

        // 是否到强制关机时间(已经过关机时间，小于下次开机前的offsetMinute)
        if (now > alarmOnOff.stopTimeMillis && now < startCalendar.getTimeInMillis()) {
            Logger.debug("符合强制定时开关机条件 current : " + now + "," + "offsetMinute:" + offsetMinute + "分钟," + alarmOnOff.toString());
            // The current schedule is cancelled before the forced one is set.
            DeviceFacade.cancelPowerOnOff(context);
            // 2分钟后强制关机
            calendar.add(Calendar.MINUTE, 2);
            long forcedAlarmMillis = calendar.getTimeInMillis();
            String format = "设置定时开关机" + " 2分后" + "强制" + ("定时开关机") + " on : " + TIME_FORMAT.format(alarmOnOff.startTimeMillis) + " ,off : " + TIME_FORMAT.format(forcedAlarmMillis);
            Logger.debug(TAG, "forcedAlarm (line 233): " + format);
            DeviceFacade.setPowerOnOff(context, alarmOnOff.mode, AppUtils.getCalendar(forcedAlarmMillis), AppUtils.getCalendar(alarmOnOff.startTimeMillis));
            // calendar now holds the forced off time, now plus two minutes, so the reminder fires
            // about one minute from now.
            scheduleRemind(calendar);
            return true;
        }
        return false;
    }

    /**
     * 获取定时关机
     */
    public void queryAlarm(OnAlarmOnOffListener onAlarmOnOffListener) {
        if (onAlarmOnOffListener == null) {
            Logger.errorUntagged("onAlarmOnOffListener == null");
            return;
        }

        // Every early return after the listener check reports three nulls, so the caller learns no
        // schedule was found.
        ResponseAlarmOnOff responseAlarmOnOff = CacheManager.getInstance().getAlarmOnOff(context);
        if (responseAlarmOnOff == null) {
            Logger.errorUntagged("responseAlarmOnOff == null");
            onAlarmOnOffListener.onResult(null, null, null);
            return;
        }

        List<ObjBean> obj = responseAlarmOnOff.getObj();
        if (obj == null || obj.isEmpty()) {
            Logger.warnUntagged("obj.isEmpty()");
            onAlarmOnOffListener.onResult(null, null, null);
            return;
        }

        // All valid items are pushed to the device as a weekly schedule before the actionType
        // check, so this happens even when actionType is null.
        saveAlarmItems(obj);

        String actionType = responseAlarmOnOff.getActionType();
        Logger.debug("actionType: " + actionType);

        //        根据定时开关机的类型解析
        IAlarmOnOff absOnOffPack;
        // A missing actionType sets no alarm; unknown values fall back to everyday.
        if (actionType == null) {
            Logger.error(TAG, "queryAlarm: actionType == null");
            onAlarmOnOffListener.onResult(null, null, null);
            return;
        }
        switch (actionType) {
            case "someday":// 单次、固定开机
                absOnOffPack = new AlarmOnOffSomeday();
                break;
            case "week":// 周定时多次开机
                absOnOffPack = new AlarmOnOffWeek();
                break;
            default:
                absOnOffPack = new AlarmOnOffEveryday();
                break;
        }
        Calendar[] bundle = absOnOffPack.getLatest(responseAlarmOnOff);
        if (bundle == null) {
            Logger.error(TAG, "filter (line 87): 无定时开关机数据");
            onAlarmOnOffListener.onResult(null, null, null);
            return;
        }
        // bundle[0] goes to the listener as off and bundle[1] as on.
        onAlarmOnOffListener.onResult(absOnOffPack, bundle[0], bundle[1]);
    }

    private void saveAlarmItems(List<ObjBean> obj) {
        List<AlarmOnOffItem4> alarmOnOffItem4List = new ArrayList<>();
        for (ObjBean objBean : obj) {
            // Entries that are null or lack a start or stop string are skipped; non-empty strings
            // must parse as long millis, or Long.parseLong throws NumberFormatException out of
            // queryAlarm.
            if (objBean == null || TextUtils.isEmpty(objBean.getStartMillisecond()) || TextUtils.isEmpty(objBean.getStopMillisecond())) {
                Logger.debug("AlarmOnOffManager.all L:268 数据存在问题，不进行处理");
                continue;
            }
            AlarmOnOffItem4 item = new AlarmOnOffItem4(Long.parseLong(objBean.getStartMillisecond()), Long.parseLong(objBean.getStopMillisecond()), AlarmOnOffWeek.weekArray2CalendarFeildArrays(objBean.getWeekdays()));
            alarmOnOffItem4List.add(item);
        }
        // If no entry survives, the weekly schedule is not sent.
        if (alarmOnOffItem4List.size() <= 0) {
            return;
        }
        DeviceFacade.setPowerOnOffWeek(context, alarmOnOffItem4List);
    }

    /**
     * Receives the chosen strategy and the next off and on calendars, or three nulls when none is
     * found.
     */
    public interface OnAlarmOnOffListener {
        void onResult(IAlarmOnOff onOffPack, Calendar off, Calendar on);
    }
}
