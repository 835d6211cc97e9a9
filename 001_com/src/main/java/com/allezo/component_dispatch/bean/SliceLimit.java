/*
 * Play count for one ad within one time slice. The slice is identified by the ad id plus its start
 * and stop milliseconds. Count and last play time are payload only: equals and hashCode ignore
 * them. A freshly built instance for the same slice therefore has the same hash as the stored one,
 * which PlayCountCallback uses as its lookup key.
 */
package com.allezo.component_dispatch.bean;

import app.concurrent.DeviceUtils;

public class SliceLimit {

    public SliceLimit(int adId, long startTimeMillis, long stopTimeMillis, long lastTimeMillis) {
        this.adId = adId;
        this.startTimeMillis = startTimeMillis;
        this.stopTimeMillis = stopTimeMillis;
        this.lastTimeMillis = lastTimeMillis;
    }

    private int adId;
    private long startTimeMillis;
    private long stopTimeMillis;
    /**
     * Starts at 0, because the constructor does not set it; callers assign it through setCount.
     */
    private long count;
    /**
     * Time of the most recent play, set by the constructor and updated by setter; it does not take
     * part in equality.
     */
    private long lastTimeMillis;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SliceLimit.class != o.getClass()) return false;

        SliceLimit sliceLimit = (SliceLimit) o;

        if (adId != sliceLimit.adId) return false;
        if (startTimeMillis != sliceLimit.startTimeMillis) return false;
        return stopTimeMillis == sliceLimit.stopTimeMillis;

    }

    public int getAdId() {
        return adId;
    }

    public long getCount() {
        return count;
    }

    public long getLastTimeMillis() {
        return lastTimeMillis;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getStopTimeMillis() {
        return stopTimeMillis;
    }

    /**
     * Same three fields as equals. Changing the ad id, start or stop after storing an instance
     * under its hash leaves it filed under the old key.
     */
    @Override
    public int hashCode() {
        return DeviceUtils.hashAll(adId, startTimeMillis, stopTimeMillis);
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setLastTimeMillis(long lastTimeMillis) {
        this.lastTimeMillis = lastTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setStopTimeMillis(long stopTimeMillis) {
        this.stopTimeMillis = stopTimeMillis;
    }

    @Override
    public String toString() {
        return "SliceLimit{" +
                "adId=" + adId +
                ", startTimeMillis=" + startTimeMillis +
                ", stopTimeMillis=" + stopTimeMillis +
                ", count=" + count +
                ", lastTimeMillis=" + lastTimeMillis +
                '}';
    }
}
