package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that carries the device uuid under the key "uuid", as UpdateSystemKeyRequest does.
 */
public class UuidRequest {
    @SerializedName("uuid")
    private String uuid;

    public UuidRequest(String uuid) {
        this.uuid = uuid;
    }
}
