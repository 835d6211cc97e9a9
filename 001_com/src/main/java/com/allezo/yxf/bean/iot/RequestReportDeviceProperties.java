package com.allezo.yxf.bean.iot;

/**
 * 上报设备属性: the device properties as one JSON text (a RequestReportDevicePropertiesContent).
 */
public class RequestReportDeviceProperties implements IPayload {
    private String content;

    public RequestReportDeviceProperties(String content) {
        this.content = content;
    }
}
