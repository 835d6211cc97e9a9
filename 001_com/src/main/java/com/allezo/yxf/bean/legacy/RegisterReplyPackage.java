/*
 * Holds a registration reply parsed by Gson, mapping the qrcode-url, device-uuid and url64 keys to
 * three strings with plain accessors.
 */
package com.allezo.yxf.bean.legacy;

import com.google.gson.annotations.SerializedName;

public class RegisterReplyPackage {

    /**
     * qrcodeUrl and url64 are public, so code can read or set them directly as well as through the
     * accessors.
     */
    @SerializedName("qrcode-url")
    public String qrcodeUrl;
    @SerializedName("device-uuid")
    private String deviceUuid;
    @SerializedName("url64")
    public String url64;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getUrl64() {
        return url64;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setUrl64(String url64) {
        this.url64 = url64;
    }
}
