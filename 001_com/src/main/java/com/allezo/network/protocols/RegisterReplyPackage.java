/*
 * Holds what registration returns: the device uuid, a QR code URL and a url64 value, each bound to
 * its JSON key.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

public class RegisterReplyPackage {

    @SerializedName("device-uuid")
    private String deviceUuid;

    /**
     * qrcodeUrl and url64 are public, so they can be read or written directly besides their
     * accessors.
     */
    @SerializedName("qrcode-url")
    public String qrcodeUrl;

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

    /**
     * Shows all three fields in single quotes, with 'null' for a missing one.
     */
    @Override
    public String toString() {
        return "RegisterReplyPackage{" +
                "deviceUuid='" + deviceUuid + '\'' +
                ", qrcodeUrl='" + qrcodeUrl + '\'' +
                ", url64='" + url64 + '\'' +
                '}';
    }
}
