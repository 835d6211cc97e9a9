/*
 * Holds nine string values received as JSON under hyphenated keys, namely a device secret and a
 * set of topic settings. Gson fills and reads the private fields directly through the keys in each
 * SerializedName annotation, so the getters and setters serve other code only. toJson writes an
 * instance back out in the same key layout.
 */
package com.allezo.yxf.bean.legacy;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ActivateReplyPackage {
    @SerializedName("device-secret")
    private String deviceSecret;
    /**
     * The field name differs from its key: JSON "topic-product-key" lands in productionKey.
     * Renaming the field keeps parsing working, but changing the annotation changes the JSON this
     * class expects and produces.
     */
    @SerializedName("topic-product-key")
    private String productionKey;
    @SerializedName("topic-client-id")
    private String topicClientId;
    @SerializedName("topic-password")
    private String topicPassword;
    @SerializedName("topic-sub-broadcast")
    private String topicSubBroadcast;
    @SerializedName("topic-sub-command")
    private String topicSubCommand;
    @SerializedName("topic-sub-report")
    private String topicSubReport;
    @SerializedName("topic-url")
    private String topicUrl;
    @SerializedName("topic-user-name")
    private String topicUserName;

    //getter
    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getProductionKey() {
        return productionKey;
    }

    public String getTopicClientId() {
        return topicClientId;
    }

    public String getTopicPassword() {
        return topicPassword;
    }

    public String getTopicSubBroadcast() {
        return topicSubBroadcast;
    }

    public String getTopicSubCommand() {
        return topicSubCommand;
    }

    public String getTopicSubReport() {
        return topicSubReport;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public String getTopicUserName() {
        return topicUserName;
    }

    //setter
    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }

    public void setProductionKey(String productionKey) {
        this.productionKey = productionKey;
    }

    public void setTopicClientId(String topicClientId) {
        this.topicClientId = topicClientId;
    }

    public void setTopicPassword(String topicPassword) {
        this.topicPassword = topicPassword;
    }

    public void setTopicSubBroadcast(String topicSubBroadcast) {
        this.topicSubBroadcast = topicSubBroadcast;
    }

    public void setTopicSubCommand(String topicSubCommand) {
        this.topicSubCommand = topicSubCommand;
    }

    public void setTopicSubReport(String topicSubReport) {
        this.topicSubReport = topicSubReport;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public void setTopicUserName(String topicUserName) {
        this.topicUserName = topicUserName;
    }

    /**
     * A new Gson is built on every call. With Gson's default settings, fields that are still null
     * are left out, so a package with only deviceSecret set to "abc" becomes
     * {"device-secret":"abc"}. Any exception thrown while serializing makes the method return
     * null, so callers must check for null.
     */
    public String toJson() {
        try {
            Gson gson = new Gson();
            return gson.toJson(this);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
