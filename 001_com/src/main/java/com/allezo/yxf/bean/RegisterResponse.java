/*
 * Carries the registration result that Gson fills from hyphenated JSON keys: IoT connection
 * details, topics, credentials, the request that produced it and a note time. The iot value
 * selects the cloud flavour, and getProductKey and getDeviceSecret use it to choose which stored
 * credential the IRegisterResponse methods hand out. toString adds a formatted timestamp only when
 * a note time is set.
 */
package com.allezo.yxf.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterResponse implements IRegisterResponse {
    /**
     * One static formatter, used by toString and handed out by getSimpleDateFormat; the pattern
     * joins year, month, day, hour, minute and second with hyphens.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    @SerializedName("base64-url")
    private String base64Url;

    @SerializedName("product-key")
    private String productKey;

    @SerializedName("device-secret")
    private String deviceSecret;

    @SerializedName("device-uuid")
    private String deviceUuid;

    @SerializedName("topic-sub-command")
    private String receiveTopic;

    @SerializedName("topic-sub-report")
    private String reportTopic;

    @SerializedName("password")
    private String password;

    @SerializedName("connect-url")
    private String connectUrl;

    @SerializedName("iot")
    private String iot;

    @SerializedName("username")
    private String username;

    /**
     * Not annotated, so Gson reads and writes it under the name registerRequest.
     */
    private RegisterRequest registerRequest;

    /**
     * Package-private and unannotated; zero means no note time, and toString checks for that.
     */
    long noteTimeMillis;

    /**
     * Values that the two credential getters compare against iot, case-sensitively.
     */
    public static final String ALIYUN = "aliyun";
    public static final String HUAWEIYUN = "huaweiyun";

    public RegisterResponse() {
    }

    public RegisterResponse(String base64Url, String productKey, String deviceSecret, String deviceUuid, String receiveTopic, String reportTopic, String password, String connectUrl, String iot, String username) {
        this.base64Url = base64Url;
        this.productKey = productKey;
        this.deviceSecret = deviceSecret;
        this.deviceUuid = deviceUuid;
        this.receiveTopic = receiveTopic;
        this.reportTopic = reportTopic;
        this.password = password;
        this.connectUrl = connectUrl;
        this.iot = iot;
        this.username = username;
    }

    public static SimpleDateFormat getSimpleDateFormat() {
        return SIMPLE_DATE_FORMAT;
    }

    /**
     * Returns the same field as getConnectUrl, to satisfy the interface.
     */
    @Override
    public String connectUrl() {
        return connectUrl;
    }

    public String getBase64Url() {
        return base64Url;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    @Override
    public String getDeviceSecret() {
        // For "aliyun" the device secret is returned, and for "huaweiyun" the password is returned
        // instead. Any other value, null included, falls back to deviceSecret. Example: iot
        // "huaweiyun" with password "p" returns "p".
        if (TextUtils.equals(iot, ALIYUN)) {
            return deviceSecret;
        } else if (TextUtils.equals(iot, HUAWEIYUN)) {
            return password;
        }
        return deviceSecret;
    }

    @Override
    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getIot() {
        return iot;
    }

    public long getNoteTimeMillis() {
        return noteTimeMillis;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String getProductKey() {
        // Same switch as getDeviceSecret: "huaweiyun" yields username, and every other iot value
        // yields productKey.
        if (TextUtils.equals(iot, ALIYUN)) {
            return productKey;
        } else if (TextUtils.equals(iot, HUAWEIYUN)) {
            return username;
        }
        return productKey;
    }

    @Override
    public String getReceiveTopic() {
        return receiveTopic;
    }

    public RegisterRequest getRegisterRequest() {
        return registerRequest;
    }

    @Override
    public String getReportTopic() {
        return reportTopic;
    }

    public String getUsername() {
        return username;
    }

    public void setBase64Url(String base64Url) {
        this.base64Url = base64Url;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setIot(String iot) {
        this.iot = iot;
    }

    public void setNoteTimeMillis(long noteTimeMillis) {
        this.noteTimeMillis = noteTimeMillis;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setReceiveTopic(String receiveTopic) {
        this.receiveTopic = receiveTopic;
    }

    public void setRegisterRequest(RegisterRequest registerRequest) {
        this.registerRequest = registerRequest;
    }

    public void setReportTopic(String reportTopic) {
        this.reportTopic = reportTopic;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // The timestamp and its comma are added only when noteTimeMillis is positive; the default
        // 0 makes the output start at base64Url.
        return "RegisterResponse{" +
                (noteTimeMillis > 0 ? SIMPLE_DATE_FORMAT.format(new Date(noteTimeMillis)) + "," : "") +
                "base64Url='" + base64Url + '\'' +
                ", productKey='" + productKey + '\'' +
                ", deviceSecret='" + deviceSecret + '\'' +
                ", deviceUuid='" + deviceUuid + '\'' +
                ", receiveTopic='" + receiveTopic + '\'' +
                ", reportTopic='" + reportTopic + '\'' +
                ", password='" + password + '\'' +
                ", connectUrl='" + connectUrl + '\'' +
                ", iot='" + iot + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
