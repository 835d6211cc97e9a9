/*
 * One scheduled time point for an ad in a given slot, screen and template, tagged with the kind of
 * boundary it marks. Items sort by time alone, while equality and hashing use all six fields. It
 * is Serializable and mutable through setters.
 */
package com.allezo.component_dispatch.bean;

import com.allezo.component_widget.v2.IDisplayData;

import java.io.Serializable;

import app.concurrent.DeviceUtils;

public class AlarmItem implements Comparable<AlarmItem>, Serializable {

    /**
     * Boundary kinds: the start and end of a plan, and the start and stop of a time range.
     */
    public enum Which {
        PLAN_START,
        PLAN_END,
        RANGE_START,
        RANGE_STOP,
        ;
    }

    private int adId;
    private Which which;
    private long timeTimeMillis;
    private int slotId;
    private int screenId;
    private int templateId;

    /**
     * Leaves every id and the time at zero and which at null until the setters are called.
     */
    public AlarmItem() {
    }

    /**
     * Compares all six fields; hashCode below hashes the same six, so equal items hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AlarmItem.class != o.getClass()) return false;

        AlarmItem alarmItem = (AlarmItem) o;

        if (adId != alarmItem.adId) return false;
        if (slotId != alarmItem.slotId) return false;
        if (templateId != alarmItem.templateId) return false;
        if (screenId != alarmItem.screenId) return false;
        if (timeTimeMillis != alarmItem.timeTimeMillis) return false;
        return which == alarmItem.which;

    }

    public int getAdId() {
        return adId;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public long getTimeTimeMillis() {
        return timeTimeMillis;
    }

    public Which getWhich() {
        return which;
    }

    @Override
    public int hashCode() {
        return DeviceUtils.hashAll(adId, slotId, templateId, screenId, which, timeTimeMillis);
    }

    /**
     * True for either start kind and false for both end kinds, including when which is null.
     */
    public boolean isMayStart() {
        return which == Which.PLAN_START || which == Which.RANGE_START;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setTimeTimeMillis(long timeTimeMillis) {
        this.timeTimeMillis = timeTimeMillis;
    }

    public void setWhich(Which which) {
        this.which = which;
    }

    /**
     * Slot, screen and template ids are left out, so unequal items can print the same.
     */
    @Override
    public String toString() {
        return "AlarmItem{" +
                "adId=" + adId +
                ", which=" + which +
                ", timeTimeMillis=" + timeTimeMillis +
                '}';
    }

    /**
     * Copies the ad, slot, template and screen ids from data, so data must not be null.
     */
    public AlarmItem(IDisplayData data, Which which, long timeTimeMillis) {
        adId = data.getId();
        slotId = data.getSlotId();
        templateId = data.getTemplateId();
        screenId = data.getScreenId();
        this.which = which;
        this.timeTimeMillis = timeTimeMillis;
    }

    /**
     * Orders by time alone: two different items at the same millisecond compare as 0, although
     * equals says they differ. A sorted set would keep only one of them.
     */
    @Override
    public int compareTo(AlarmItem alarmItem) {
        Long me = new Long(this.timeTimeMillis);
        Long other = new Long(alarmItem.timeTimeMillis);
        return me.compareTo(other);
    }
}
