/*
 * Finds the next off and on moments for a weekly schedule. Each entry's weekday strings become
 * Calendar.DAY_OF_WEEK numbers. For every weekday, WeekUtils places the entry's start and stop in
 * the current week, and both move a week ahead when the stop has passed. The expanded list is
 * sorted by stop to find the earliest off time, then by start to find the first on time at least
 * five minutes after it.
 */
package com.allezo.yxf.bean.iot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.log.Logger;
import com.allezo.yxf.utils.WeekUtils;

/**
 * 定时开关机：每周
 */
public class AlarmOnOffWeek implements IAlarmOnOff {
    /**
     * 星期转换关系
     */
    private static final String[] weekKeys = {"\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d", "\u5468\u65e5"};
    /**
     * weekValues[i] is the Calendar.DAY_OF_WEEK number for weekKeys[i]; the seven values cover 1
     * to 7 once each.
     */
    private static final int[] weekValues = {2, 3, 4, 5, 6, 7, 1};

    /**
     * 星期值转换Calendar.DAY_OF_WEEK
     */
    public static Integer[] weekArray2CalendarFeildArrays(String[] weekdays) {
        if (weekdays == null || weekdays.length == 0) {
            return null;
        }
        List<Integer> array = new ArrayList<Integer>();
        for (String weekday : weekdays) {
            // The labelled block lets the first matching key end the search for this weekday; a
            // string that matches no key adds nothing.
            LabEnd:
            {
                for (int i = 0; i < weekKeys.length; i++) {
                    String weekKey = weekKeys[i];
                    if (weekday.equals(weekKey)) {
                        array.add(weekValues[i]);
                        break LabEnd;
                    }
                }
            }
        }
        // toArray is given a one-element array that holds the list size. With one match that array
        // is reused and overwritten. With no match its only slot is set to null and it is
        // returned, which is why getLatest checks each element for null.
        return array.toArray(new Integer[]{array.size()});
    }

    @Override
    public Calendar[] getLatest(ResponseAlarmOnOff responseAlarmOnOff) {
        if (responseAlarmOnOff == null) {
            Logger.warn("AlarmOnOffWeek responseAlarmOnOff == null");
            return null;
        }
        List<ObjBean> obj = responseAlarmOnOff.getObj();
        if (obj == null || obj.isEmpty()) {
            Logger.warn("AlarmOnOffWeek List<ObjBean> isEmpty");
            return null;
        }

        //先转换时间戳
        for (ObjBean objBean : obj) {
            try {
                objBean.startTimeMillis = Long.parseLong(objBean.getStartMillisecond());
                objBean.stopTimeMillis = Long.parseLong(objBean.getStopMillisecond());
            } catch (NumberFormatException e) {
                Logger.error("转换定时开关机时间失败", e);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();

        /*
         * 把每个设置的星期展开为本周对应日期的开关机时间
         */
        List<ObjBean> convertList = new ArrayList<ObjBean>();
        for (ObjBean objBean : obj) {

            Integer[] weeks = weekArray2CalendarFeildArrays(objBean.getWeekdays());
            // A null or empty weekday array skips the entry here; an array with no matches arrives
            // as a single null and is skipped inside the loop.
            if (weeks == null || weeks.length == 0) {
                continue;
            }
            for (Integer week : weeks) {
                if (null != week) {
                    int calendarField = week.intValue();

                    //开机时间设置为这一周的日期时间
                    long convertStart = WeekUtils.getWeekdayTime(currentTimeMillis, objBean.startTimeMillis, calendarField);
                    //关机时间设置为这一周的日期时间
                    long convertStop = WeekUtils.getWeekdayTime(currentTimeMillis, objBean.stopTimeMillis, calendarField);

                    //开/关机设置到下周
                    if (currentTimeMillis > convertStop) {
                        // The pair shifts together, and only on whether the stop has passed, so a
                        // start that has passed stays in this week while its stop is still ahead.
                        convertStart = WeekUtils.getNextWeekMillis(convertStart);
                        convertStop = WeekUtils.getNextWeekMillis(convertStop);
                    }

                    ObjBean newBean = new ObjBean(convertStart, convertStop);
                    convertList.add(newBean);
                }
            }
        }

        if (convertList.isEmpty()) {
            Logger.warn("AlarmOnOffWeek convertList isEmpty");
            return null;
        } else {
            Logger.debug("convertList : " + convertList);
        }

        Collections.sort(convertList, (o1, o2) -> new Long(o1.stopTimeMillis).compareTo(new Long(o2.stopTimeMillis)));
        Logger.debug("sort stopTimeMillis : " + convertList);

        ObjBean latestOff = convertList.get(0);
        // latestOff is read before the list is sorted again by start, so its stop remains the
        // earliest one.
        long latestOffMillis = latestOff.stopTimeMillis;
        Logger.debug("latestOff : " + ObjBean.simpleDateFormat.format(new Date(latestOffMillis)));

        Collections.sort(convertList, (o1, o2) -> new Long(o1.startTimeMillis).compareTo(new Long(o2.startTimeMillis)));
        Logger.debug("sort startTimeMillis : " + convertList);
        // Falls back to the off time itself when no start lies five minutes or more after it, so
        // the on alarm then equals the off alarm.
        long lastStartTimeMillis = latestOff.stopTimeMillis;
        //关机后5分钟内的不要，取5分钟后的第一个开机时间
        for (ObjBean objBean : convertList) {
            // The test is >= 300000 ms: with the off time at 22:00, a start at 22:05 qualifies.
            if (objBean.startTimeMillis - latestOffMillis >= 300000L) {
                lastStartTimeMillis = objBean.startTimeMillis;
                break;
            }
        }
        Logger.debug("lastStartTimeMillis : " + ObjBean.simpleDateFormat.format(new Date(lastStartTimeMillis)));

        Calendar offCalendar = Calendar.getInstance();
        offCalendar.setTimeInMillis(latestOffMillis);


        Calendar onCalendar = Calendar.getInstance();
        onCalendar.setTimeInMillis(lastStartTimeMillis);
        return new Calendar[]{offCalendar, onCalendar};
    }
}
