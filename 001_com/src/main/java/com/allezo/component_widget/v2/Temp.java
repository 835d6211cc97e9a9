/*
 * Mutable key for a slot, optionally tied to an ad id. BasicSlotView.def builds one without an ad
 * id to request a download. equals and hashCode cover all four fields, while hashCodeBySlot leaves
 * out adId, so keys for different ads of one slot share that value.
 */
package com.allezo.component_widget.v2;

import app.concurrent.DeviceUtils;

public class Temp {
    private int screenId;
    private int templateId;
    private int slotId;
    /**
     * Stays 0 under the three-argument constructor until setAdId is called.
     */
    private int adId;

    public Temp(int screenId, int templateId, int slotId) {
        this.screenId = screenId;
        this.templateId = templateId;
        this.slotId = slotId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance is never equal.
        if (obj == null || obj.getClass() != Temp.class) {
            return false;
        }

        Temp that = (Temp) obj;
        // For example, Temp(1,2,3) equals Temp(1,2,3,0), but not Temp(1,2,3,5).
        return this.screenId == that.screenId && this.templateId == that.templateId
               && this.slotId == that.slotId && this.adId == that.adId;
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

    /**
     * Every setter changes this value, so a Temp mutated while used as a hash key can no longer be
     * found.
     */
    @Override
    public int hashCode() {
        return DeviceUtils.hashAll(screenId, templateId, slotId, adId);
    }

    public int hashCodeBySlot() {
        return DeviceUtils.hashAll(screenId, templateId, slotId);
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

    @Override
    public String toString() {
        return "Temp{" +
               "screenId=" + screenId +
               ", templateId=" + templateId +
               ", slotId=" + slotId +
               ", adId=" + adId +
               '}';
    }

    public Temp(int screenId, int templateId, int slotId, int adId) {
        this.screenId = screenId;
        this.templateId = templateId;
        this.slotId = slotId;
        this.adId = adId;
    }
}
