package com.allezo.yxf.bean;

/**
 * Request for the main template list of a device.
 */
public class FirstTemplateRequest extends DeviceUuidRequest {
    public FirstTemplateRequest(String deviceUuid) {
        super(deviceUuid);
    }
}
