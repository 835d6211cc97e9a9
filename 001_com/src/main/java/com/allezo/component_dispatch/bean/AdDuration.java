/*
 * Mutable pair of an ad id and a duration in milliseconds, with accessors and a log-friendly
 * toString. It has no equals or hashCode, so instances compare by identity.
 */
package com.allezo.component_dispatch.bean;

public class AdDuration {

    public AdDuration(int adId, long durationMillis) {
        this.adId = adId;
        this.durationMillis = durationMillis;
    }

    private int adId;
    private long durationMillis;

    public int getAdId() {
        return adId;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    @Override
    public String toString() {
        return "AdDuration{" +
                "adId=" + adId +
                ", durationMillis=" + durationMillis +
                '}';
    }
}
