/*
 * Pairs an int ad type with an open flag, both kept as public fields.
 */
package com.allezo.yxf.bean;

public class Trigger {
    public int adType;
    public boolean isOpen;

    /**
     * Sets both fields; callers can change them directly afterwards.
     */
    public Trigger(int adType, boolean isOpen) {
        this.adType = adType;
        this.isOpen = isOpen;
    }

    @Override
    public String toString() {
        return "Trigger{" +
                "adType=" + adType +
                ", isOpen=" + isOpen +
                '}';
    }
}
