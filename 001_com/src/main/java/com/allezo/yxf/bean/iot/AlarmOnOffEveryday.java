/*
 * Computes the next power-off and power-on moments for a daily schedule. getLatest moves each
 * entry's start and stop onto today's date and pushes stops that have already passed to tomorrow.
 * It takes the earliest stop, moves every start forward a day at a time until it lies at least
 * five minutes after that stop, and returns the earliest start. The response's entries are changed
 * in place, but each call parses their strings again first.
 */
package com.allezo.yxf.bean.iot;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.log.Logger;

/**
 * 定时开关机：每天
 * 如果开机时间与最近的关机时间相差小于5分钟，则该开机时间自动+1天。
 */

public class AlarmOnOffEveryday implements IAlarmOnOff {
    /**
     * Adds one calendar day in the default time zone and keeps the wall-clock time, so month and
     * year ends roll over.
     */
    private long add1Day(long currentDayTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDayTimeMillis);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Keeps only the hour, minute and second of the stored timestamp and places them on today's
     * date; the millisecond field keeps the current time's value.
     */
    private long convertCurrentDayTimeMillis(long oldTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(oldTimeMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, hour);
        instance.set(Calendar.MINUTE, minute);
        instance.set(Calendar.SECOND, second);
        return instance.getTimeInMillis();
    }

    /**
     * An entry whose strings fail to parse is logged and keeps whatever times it held before.
     */
    private void setCurrentDayTime(@NonNull List<ObjBean> convertList) {
        for (ObjBean item : convertList) {
            try {
                item.startTimeMillis = Long.parseLong(item.getStartMillisecond());
                item.stopTimeMillis = Long.parseLong(item.getStopMillisecond());
                item.startTimeMillis = convertCurrentDayTimeMillis(item.startTimeMillis);
                item.stopTimeMillis = convertCurrentDayTimeMillis(item.stopTimeMillis);
            } catch (NumberFormatException e) {
                Logger.error("转换定时开关机时间失败", e);
            }
        }
    }

    @Override
    public Calendar[] getLatest(ResponseAlarmOnOff responseAlarmOnOff) {
        if (responseAlarmOnOff == null) {
            return null;
        }
        List<ObjBean> obj = responseAlarmOnOff.getObj();
        if (obj == null || obj.isEmpty()) {
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();

        //把每个开关机时间的时分秒设置到当天
        setCurrentDayTime(obj);

        //当前时间已超过关机时间，则关机时间置为明天
        for (ObjBean objBean : obj) {
            // Example: at 10:00, a stop at 08:00 becomes tomorrow 08:00, while a stop at 18:00
            // stays today.
            if (currentTimeMillis > objBean.stopTimeMillis) {
                objBean.stopTimeMillis = add1Day(objBean.stopTimeMillis);
            }
        }

        List<ObjBean> stopList = new ArrayList<>(obj);
        Collections.sort(stopList, (o1, o2) -> new Long(o1.stopTimeMillis).compareTo(new Long(o2.stopTimeMillis)));
        ObjBean lastStop = stopList.get(0);

        //开机时间不晚于最近关机时间5分钟以上的，按天顺延
        for (ObjBean objBean : obj) {
            // 0x493E0 is 300000 ms, five minutes. Example: with the stop at tomorrow 08:00, a
            // start at today 09:00 gives a negative gap, so the start becomes tomorrow 09:00; that
            // one-hour gap ends the loop.
            while (objBean.startTimeMillis - lastStop.stopTimeMillis < 0x493E0) {
                objBean.startTimeMillis = add1Day(objBean.startTimeMillis);
            }
        }

        List<ObjBean> startList = new ArrayList<>(obj);
        Collections.sort(startList, (o1, o2) -> new Long(o1.startTimeMillis).compareTo(new Long(o2.startTimeMillis)));
        ObjBean nextStart = startList.get(0);

        Calendar[] result = null;

        //使用下一次关机时间，开机时间来设定闹钟
        Calendar offCalendar = Calendar.getInstance();
        offCalendar.setTimeInMillis(lastStop.stopTimeMillis);

        Calendar onCalendar = Calendar.getInstance();
        onCalendar.setTimeInMillis(nextStart.startTimeMillis);
        result = new Calendar[]{offCalendar, onCalendar};
        return result;
    }
}
