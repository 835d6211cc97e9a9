/*
 * Picks the next off and on moments for one-off dates and treats each entry's timestamps as
 * absolute times. It takes the earliest stop after now, then the earliest start more than five
 * minutes after that stop, and returns null if either one is missing.
 */
package com.allezo.yxf.bean.iot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.log.Logger;

/**
 * 定时开关机：某天
 */

public class AlarmOnOffSomeday implements IAlarmOnOff {
    @Override
    public Calendar[] getLatest(ResponseAlarmOnOff responseAlarmOnOff) {
        if (responseAlarmOnOff == null) {
            return null;
        }
        List<ObjBean> obj = responseAlarmOnOff.getObj();
        if (obj == null || obj.isEmpty()) {
            return null;
        }
        // An entry that fails to parse is logged and still takes part with its earlier times.
        for (ObjBean objBean : obj) {
            try {
                objBean.startTimeMillis = Long.parseLong(objBean.getStartMillisecond());
                objBean.stopTimeMillis = Long.parseLong(objBean.getStopMillisecond());
            } catch (NumberFormatException e) {
                Logger.error("字符转换long类型失败", e);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        long stop = -1;

        //找到当前时间之后最近的关机时间
        List<ObjBean> stopList = new ArrayList<ObjBean>(obj);
        Collections.sort(stopList, (o1, o2) -> new Long(o1.stopTimeMillis).compareTo(new Long(o2.stopTimeMillis)));
        for (ObjBean objBean : stopList) {
            // A stop equal to now is skipped because the test is strict.
            if (objBean.stopTimeMillis > currentTimeMillis) {
                stop = objBean.stopTimeMillis;
                break;
            }
        }


        if (stop < 0) {
            Logger.error("未找到可用关机时间");
            return null;
        }

        //开机时间要晚于关机时间5分钟以上
        long start = -1;
        List<ObjBean> startList = new ArrayList<ObjBean>(obj);
        Collections.sort(startList, (o1, o2) -> new Long(o1.startTimeMillis).compareTo(new Long(o2.startTimeMillis)));
        for (ObjBean objBean : startList) {
            // The gap must be strictly more than 300000 ms: with a stop at 18:00, a start at 18:05
            // is skipped and one at 18:10 is taken. The start may come from a different entry than
            // the stop.
            if (objBean.startTimeMillis - stop > 300000L) {
                start = objBean.startTimeMillis;
                break;
            }
        }

        if (start < 0) {
            Logger.error("未找到可用开机时间");
            return null;
        }


        //使用下一次关机时间，开机时间来设定闹钟
        Calendar offCalendar = Calendar.getInstance();
        offCalendar.setTimeInMillis(stop);

        Calendar onCalendar = Calendar.getInstance();
        onCalendar.setTimeInMillis(start);
        return new Calendar[]{offCalendar, onCalendar};
    }

}
