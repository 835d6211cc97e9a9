/*
 * Rebases a millisecond timestamp onto today's calendar date while keeping its time of day.
 */
package com.allezo.component_widget.newOperating;

import java.util.Calendar;

public class CTimeUtils {

    /***
     * 保留传入毫秒值中的时分秒，把年、月、日换成今天
     * **/
    public static long todayMillis(long millis) {
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR);
        int m = today.get(Calendar.MONTH); //月份要从0开始计算
        int d = today.get(Calendar.DAY_OF_MONTH);
        today.setTimeInMillis(millis);
        // set(y, m, d) overwrites only the date fields, so hour, minute, second and millisecond
        // still come from millis.
        today.set(y, m, d);
        return today.getTimeInMillis();
    }
}
