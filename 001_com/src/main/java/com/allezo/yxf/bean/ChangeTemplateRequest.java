/*
 * Request body that carries a screen number, a template id and a device uuid, written by Gson
 * under hyphenated keys. Unlike AdRequest, it holds deviceUuid itself rather than inheriting it
 * from DeviceUuidRequest.
 */
package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

public class ChangeTemplateRequest {
    @SerializedName("screen-number")
    private int screenNumber;
    @SerializedName("template-id")
    private int templateId;
    @SerializedName("device-uuid")
    private String deviceUuid;

    /**
     * This is the only constructor, so all three fields are set at creation; the setters can
     * replace them later.
     */
    public ChangeTemplateRequest(int screenNumber, int templateId, String deviceUuid) {
        this.screenNumber = screenNumber;
        this.templateId = templateId;
        this.deviceUuid = deviceUuid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public int getScreenNumber() {
        return screenNumber;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setScreenNumber(int screenNumber) {
        this.screenNumber = screenNumber;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
