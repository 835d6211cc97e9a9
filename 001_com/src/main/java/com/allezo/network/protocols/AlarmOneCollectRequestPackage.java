/*
 * Holds the body of a first-phase alarm upload as four string fields, each bound by Gson to a
 * hyphenated JSON key. AlarmTwoCollectRequestPackage extends it, so every field here is also sent
 * with the second-phase upload.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

public class AlarmOneCollectRequestPackage {

    /**
     * Gson writes and reads only the hyphenated keys named here; the Java field names never appear
     * in the JSON.
     */
    @SerializedName("alarm-type")
    private String alarmType; //	String	一级告警上报类型（包括：陌生人,家电异常用电）
    @SerializedName("device-uuid")
    private String deviceUuid; //	String	设备唯一码
    @SerializedName("event-number")
    private String eventNumber; //	String	事件编号
    @SerializedName("scene-picture-url")
    private String scenePictureUrl; //	String	现场图片url,多个以逗号隔开

    public String getAlarmType() {
        return alarmType;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getEventNumber() {
        return eventNumber;
    }

    public String getScenePictureUrl() {
        return scenePictureUrl;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setEventNumber(String eventNumber) {
        this.eventNumber = eventNumber;
    }

    public void setScenePictureUrl(String scenePictureUrl) {
        this.scenePictureUrl = scenePictureUrl;
    }
}
