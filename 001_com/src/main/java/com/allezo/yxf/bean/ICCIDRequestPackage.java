/*
 * Request body that pairs a device uuid with an iccid string; Gson writes the uuid under a
 * hyphenated key and the iccid under its field name.
 */
package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

public class ICCIDRequestPackage {

    @SerializedName("device-uuid")
    private String deviceUuid;
    private String iccid;

    public ICCIDRequestPackage(String deviceUuid, String iccid) {
        this.deviceUuid = deviceUuid;
        this.iccid = iccid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getIccid() {
        return iccid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }
}
