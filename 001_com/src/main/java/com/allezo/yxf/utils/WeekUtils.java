/*
 * Date arithmetic on Calendar weekdays, in the default time zone. It finds the next given weekday
 * at a chosen time of day, or moves a time one week ahead.
 */
package com.allezo.yxf.utils;

import java.util.Calendar;

public class WeekUtils {

    /**
     * 获取星期几的时间
     * @param timeMills 基准日期，取这一天的年月日
     * @param outTime 返回的时间取这一天的几点
     * @param weekDay 星期几
     */
    public static long getWeekdayTime(long timeMills, long outTime, int weekDay) {
        // Returns the given weekday (Calendar SUNDAY=1 to SATURDAY=7) on or after the base date,
        // with the hour, minute, second and millisecond of outTime. A weekday earlier in the week
        // is pushed to the next week. For a Wednesday base (4) and Monday (2): the difference is
        // -2, which goes back two days, and then one week is added, giving next Monday. The same
        // weekday gives the base date itself, even if that time has already passed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);
        int weekDayOfToday = calendar.get(Calendar.DAY_OF_WEEK);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(outTime);
        // Only year, month and day are replaced, so the time of day from outTime is kept.
        calendar1.set(year, month, currentDayOfMonth);
        int addDaySize = weekDay - weekDayOfToday;
        if (addDaySize != 0) {
            calendar1.add(Calendar.DAY_OF_YEAR, addDaySize);
        }
        if (addDaySize < 0) {
            calendar1.add(Calendar.WEEK_OF_YEAR, 1);
        }
        return calendar1.getTimeInMillis();
    }
    /**
     * Adds exactly one calendar week to the given time.
     */
    public static long getNextWeekMillis(long timeMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }
}
