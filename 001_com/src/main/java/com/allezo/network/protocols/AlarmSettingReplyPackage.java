/*
 * Carries a device's alarm settings as the data of AlarmSettingReply. Each field accepts either a
 * hyphenated or a camelCase JSON key when parsed, while Gson writes only the hyphenated one when
 * serializing.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlarmSettingReplyPackage {

    @SerializedName(value = "alarm-poster-url", alternate = "alarmPosterUrl")
    private String alarmPosterUrl; //	String	否	报警图片地址
    @SerializedName(value = "alarm-record-url", alternate = "alarmRecordUrl")
    private String alarmRecordUrl; //	String	否	报警录音地址
    @SerializedName(value = "comfort-video-url", alternate = "comfortVideoUrl")
    private String comfortVideoUrl; //	String	否	报警视频地址
    /**
     * Kept as a string, so callers compare against text such as "1" rather than a number or
     * boolean; an absent key leaves it null.
     */
    @SerializedName(value = "is-host-on", alternate = "isHostOn")
    private String isHostOn; //	String	是	是否布防，1：布防 0：撤防
    /**
     * Null, not empty, when the reply omits the key.
     */
    @SerializedName(value = "phone-numbers", alternate = "phoneNumbers")
    private List<String> phoneNumbers; //	List<String>	是	报警电话号码集合
    @SerializedName(value = "setting-name", alternate = "settingName")
    private String settingName; //	String	是	设置名称

    /**
     * A primitive int, so a reply without this key parses to 0 instead of null.
     */
    @SerializedName(value = "video-play-count", alternate = "videoPlayCount")
    private int videoPlayCount; //	int	否	报警视频播放次数

    public String getAlarmPosterUrl() {
        return alarmPosterUrl;
    }

    public String getAlarmRecordUrl() {
        return alarmRecordUrl;
    }

    public String getComfortVideoUrl() {
        return comfortVideoUrl;
    }

    public String getIsHostOn() {
        return isHostOn;
    }

    /**
     * Returns the parsed list itself, so changes made by a caller show in this package.
     */
    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getSettingName() {
        return settingName;
    }

    public int getVideoPlayCount() {
        return videoPlayCount;
    }

    public void setAlarmPosterUrl(String alarmPosterUrl) {
        this.alarmPosterUrl = alarmPosterUrl;
    }

    public void setAlarmRecordUrl(String alarmRecordUrl) {
        this.alarmRecordUrl = alarmRecordUrl;
    }

    public void setComfortVideoUrl(String comfortVideoUrl) {
        this.comfortVideoUrl = comfortVideoUrl;
    }

    /**
     * Stores any string as given; nothing here checks that it is "1" or "0".
     */
    public void setIsHostOn(String isHostOn) {
        this.isHostOn = isHostOn;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public void setVideoPlayCount(int videoPlayCount) {
        this.videoPlayCount = videoPlayCount;
    }
}
