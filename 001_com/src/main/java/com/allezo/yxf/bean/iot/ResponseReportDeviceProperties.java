/*
 * Payload for device property reporting: a website string and an on/off flag. The flag is false
 * and the website null until set.
 */
package com.allezo.yxf.bean.iot;

/**
 * 上报设备属性设置
 */
public class ResponseReportDeviceProperties implements IPayload {

    private String website;
    private boolean isOpen;//是否开启

    public String getWebsite() {
        return website;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
