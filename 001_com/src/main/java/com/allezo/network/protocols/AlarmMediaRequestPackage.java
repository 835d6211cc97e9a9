/*
 * Carries a status update for the withdraw video of one alarm event: the device uuid, the event
 * number, a status value, the video and record URLs and an error message. Each field maps to a
 * hyphenated JSON key through @SerializedName. All six fields are Strings, so every value, the
 * status included, is written as quoted text.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

public class AlarmMediaRequestPackage {
    /**
     * device-uuid : 11223344556
     * event-number : 5243f911aac746
     * withdraw-err-message :
     * withdraw-record-url :
     * withdraw-video-status : 2
     * withdraw-video-url :
     */

    @SerializedName("device-uuid")
    private String deviceUuid;
    @SerializedName("event-number")
    private String eventNumber;
    @SerializedName("withdraw-err-message")
    private String withdrawErrMessage;
    @SerializedName("withdraw-record-url")
    private String withdrawRecordUrl;
    /**
     * A String even though the sample value is the digit 2. Setting it as text makes Gson write a
     * quoted value, not a JSON number.
     */
    @SerializedName("withdraw-video-status")
    private String withdrawVideoStatus;
    @SerializedName("withdraw-video-url")
    private String withdrawVideoUrl;

    /**
     * Plain accessors with no validation. Any field left unset stays null, and Gson leaves null
     * fields out of its output by default.
     */
    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getEventNumber() {
        return eventNumber;
    }

    public void setEventNumber(String eventNumber) {
        this.eventNumber = eventNumber;
    }

    public String getWithdrawErrMessage() {
        return withdrawErrMessage;
    }

    public void setWithdrawErrMessage(String withdrawErrMessage) {
        this.withdrawErrMessage = withdrawErrMessage;
    }

    public String getWithdrawRecordUrl() {
        return withdrawRecordUrl;
    }

    public void setWithdrawRecordUrl(String withdrawRecordUrl) {
        this.withdrawRecordUrl = withdrawRecordUrl;
    }

    public String getWithdrawVideoStatus() {
        return withdrawVideoStatus;
    }

    public void setWithdrawVideoStatus(String withdrawVideoStatus) {
        this.withdrawVideoStatus = withdrawVideoStatus;
    }

    public String getWithdrawVideoUrl() {
        return withdrawVideoUrl;
    }

    public void setWithdrawVideoUrl(String withdrawVideoUrl) {
        this.withdrawVideoUrl = withdrawVideoUrl;
    }
}
