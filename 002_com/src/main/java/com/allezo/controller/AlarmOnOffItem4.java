/*
 * Holds one weekly power schedule entry with start and stop times in epoch milliseconds and the
 * weekdays it applies to. Gson builds these from the week JSON received by ControllerReceiver.
 */
package com.allezo.controller;

import java.util.Arrays;
import java.util.Calendar;

public class AlarmOnOffItem4 {
    private long startTimeMillis;
    private long stopTimeMillis;

    /**
     * Lists the Calendar weekday constants in Monday-first order, so SUNDAY (1) comes last even
     * though it is the smallest value.
     */
    private final Integer[] weekValues = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    private Integer[] weeks;

    public AlarmOnOffItem4(long startTimeMillis, long stopTimeMillis, Integer[] weeks) {
        this.startTimeMillis = startTimeMillis;
        this.stopTimeMillis = stopTimeMillis;
        this.weeks = weeks;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public long getStopTimeMillis() {
        return stopTimeMillis;
    }

    public void setStopTimeMillis(long stopTimeMillis) {
        this.stopTimeMillis = stopTimeMillis;
    }

    /**
     * A null or empty weeks array means every day, so this returns all seven weekValues. The
     * returned array is the field itself, not a copy.
     */
    public Integer[] getWeeks() {
        if (null == weeks || weeks.length == 0) {
            return weekValues;
        }
        return weeks;
    }

    public void setWeeks(Integer[] weeks) {
        this.weeks = weeks;
    }

    @Override
    public String toString() {
        // Prints the raw weeks field, so a null shows here even though getWeeks would report all
        // days.
        return "AlarmOnOffItem4{" +
                "startTimeMillis=" + startTimeMillis +
                ", stopTimeMillis=" + stopTimeMillis +
                ", weeks=" + Arrays.toString(weeks) +
                '}';
    }
}
