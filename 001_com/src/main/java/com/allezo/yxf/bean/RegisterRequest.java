/*
 * Adds version, device-adapter-id, uuid, platform, systemKeyObj, canal and old-system-key to the
 * parent's registration fields; equality and hashing stay those of RegisterBean.
 */
package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest extends RegisterBean {
    @SerializedName("version")
    private String version;
    @SerializedName("device-adapter-id")
    private Integer deviceAdapterId;

    private String uuid;
    private String platform;
    /**
     * Holds a String, not a SystemKeyObj instance.
     */
    private String systemKeyObj;
    private String canal;


    @SerializedName("old-system-key")
    private String oldSystemKey;

    public RegisterRequest() {
    }

    /**
     * Copies only the inherited fields; the fields declared here start as null. The parent's
     * equals checks getClass, so this copy never equals the RegisterBean it came from.
     */
    public RegisterRequest(RegisterBean request) {
        super(request);
    }

    public String getCanal() {
        return canal;
    }

    public Integer getDeviceAdapterId() {
        return deviceAdapterId;
    }

    public String getOldSystemKey() {
        return oldSystemKey;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSystemKeyObj() {
        return systemKeyObj;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public void setDeviceAdapterId(Integer deviceAdapterId) {
        this.deviceAdapterId = deviceAdapterId;
    }

    public void setOldSystemKey(String oldSystemKey) {
        this.oldSystemKey = oldSystemKey;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSystemKeyObj(String systemKeyObj) {
        this.systemKeyObj = systemKeyObj;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
