/*
 * A mutable pair of start and stop times tagged with a schedule mode, ordered by stop time so that
 * sorting puts the earliest stop first.
 */
package com.allezo.yxf.bean.iot;

import androidx.annotation.NonNull;

public class AlarmOnOffItem implements Comparable {
    public int mode;//定时开关机类型 1每天 2某天 3每周
    public long startTimeMillis;//开机时间
    public long stopTimeMillis;//关机时间

    public AlarmOnOffItem(int mode, long startTimeMillis, long stopTimeMillis) {
        this.mode = mode;
        this.startTimeMillis = startTimeMillis;
        this.stopTimeMillis = stopTimeMillis;
    }

    /**
     * Compares only stopTimeMillis, so items with equal stops compare as 0 whatever their start. A
     * null or non-AlarmOnOffItem argument also yields 0 instead of throwing, so such values sort
     * as equal to anything.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        int result = 0;
        if (o != null && o instanceof AlarmOnOffItem) {
            AlarmOnOffItem obj = (AlarmOnOffItem) o;
            return new Long(stopTimeMillis).compareTo(new Long(obj.stopTimeMillis));
        }
        return result;
    }

    public int getMode() {
        return mode;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getStopTimeMillis() {
        return stopTimeMillis;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setStopTimeMillis(long stopTimeMillis) {
        this.stopTimeMillis = stopTimeMillis;
    }

    @Override
    public String toString() {
        // mode is left out of the printed form.
        return "Item{" +
                "startTimeMillis=" + startTimeMillis +
                ", stopTimeMillis=" + stopTimeMillis +
                '}';
    }
}
