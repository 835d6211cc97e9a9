/*
 * Ad supplied by the host app and not by the ad feed. It is identified only by adId, and it fills
 * in the AD contract with fixed values. Its plan window is computed fresh at each call so that it
 * always spans the present moment.
 */
package com.allezo.yxf;

import com.allezo.component_widget.AD;

import java.util.Arrays;
import java.util.Calendar;

@Deprecated
public class CustomAd implements AD {

    private long adId;
    private int slotId;

    private ContentType contentType;

    /**
     * Two custom ads are equal when their adId matches, whatever their URLs or slot differ in.
     * LinkedCustomAdList relies on this to hold at most one entry per adId.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomAd)) {
            return false;
        }
        CustomAd customAd = (CustomAd) obj;
        return this.adId == customAd.adId;
    }

    private String url;
    private String trackUrl;
    private String coverUrl;
    private long durationMillis;

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public long getDurationMillis() {
        return durationMillis;
    }

    @Override
    public String getTrackUrl() {
        return trackUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Hashes the boxed adId alone, which keeps hashCode consistent with equals.
        return Arrays.hashCode(new Object[]{adId});
    }

    @Override
    public int slotId() {
        return slotId;
    }

    @Override
    public long getADId() {
        // Returns -1 on every call, whatever the value of the adId field.
        return -1;
    }

    @Override
    public Type getAdType() {
        return null;
    }

    @Override
    public String getWebContent() {
        return null;
    }

    @Override
    public int width() {
        return -1;
    }

    @Override
    public int height() {
        return -1;
    }

    @Override
    public long getPlanStartMillis() {
        // The window runs from one calendar month before the current instant to one month after
        // it, so updatePlayLists always finds now inside it. Calendar clamps the day, so the 31st
        // moved into a 30-day month becomes the 30th.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    @Override
    public long getPlanEndMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis();
    }

    @Override
    public boolean withinPlan() {
        return true;
    }
}
