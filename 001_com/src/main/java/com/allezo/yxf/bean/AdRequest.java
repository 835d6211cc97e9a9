/*
 * Request body that adds a screen number and a template id, written by Gson under hyphenated keys,
 * to the device uuid handled by DeviceUuidRequest.
 */
package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

public class AdRequest extends DeviceUuidRequest {
    @SerializedName("screen-number")
    private int screenNumber = 0;
    @SerializedName("template-id")
    private int templateId = 0;

    public AdRequest(int screenNumber, int templateId, String deviceUuid) {
        // The device uuid is passed up to DeviceUuidRequest; this class keeps only the two
        // numbers.
        super(deviceUuid);
        this.screenNumber = screenNumber;
        this.templateId = templateId;
    }

    public int getScreenNumber() {
        return screenNumber;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setScreenNumber(int screenNumber) {
        this.screenNumber = screenNumber;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
