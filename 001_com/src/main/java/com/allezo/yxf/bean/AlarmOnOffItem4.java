/*
 * Holds an on/off window as start and stop milliseconds, plus the weekdays it applies to, and
 * falls back to every weekday when none are set.
 */
package com.allezo.yxf.bean;

import java.util.Arrays;
import java.util.Calendar;

public class AlarmOnOffItem4 {
    private long startTimeMillis;
    private long stopTimeMillis;
    private Integer[] weeks;
    /**
     * Holds all seven Calendar weekday constants from Monday to Sunday; getWeeks returns this
     * array as the default.
     */
    private final Integer[] weekValues = new Integer[]{
            Calendar.MONDAY,Calendar.TUESDAY,Calendar.WEDNESDAY,Calendar.THURSDAY,
            Calendar.FRIDAY,Calendar.SATURDAY,Calendar.SUNDAY
    };

    public AlarmOnOffItem4(long startTimeMillis,long stopTimeMillis,Integer[] weeks){
        this.startTimeMillis = startTimeMillis;
        this.stopTimeMillis = stopTimeMillis;
        this.weeks = weeks;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getStopTimeMillis() {
        return stopTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setStopTimeMillis(long stopTimeMillis) {
        this.stopTimeMillis = stopTimeMillis;
    }

    public void setWeeks(Integer[] weeks) {
        this.weeks = weeks;
    }

    /**
     * A null or zero-length weeks value yields this item's weekValues array, so getWeeks on an
     * item built with null weeks gives all seven days. Callers receive the array itself, not a
     * copy.
     */
    public Integer[] getWeeks() {
        if(weeks == null || weeks.length == 0){
            return weekValues;
        }
        return weeks;
    }

    @Override
    public String toString() {
        // Prints the raw weeks field, so when the default applies the output shows null or [],
        // even though getWeeks would return all seven days.
        return "AlarmOnOffItem4{" +
                "startTimeMillis=" + startTimeMillis +
                ", stopTimeMillis=" + stopTimeMillis +
                ", weeks=" + Arrays.toString(weeks) +
                '}';
    }
}
