package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that carries only the device uuid, under the key "device-uuid".
 */
public class DeviceUuidRequest {
    @SerializedName("device-uuid")
    private String deviceUuid;

    public DeviceUuidRequest(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }
}
