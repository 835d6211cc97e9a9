/*
 * Holds what activation hands back: a device secret plus the settings for a topic-based messaging
 * link, namely product key, client id, user name, password, URL and three subscription topics.
 * Each private field is tied to a hyphenated JSON key through Gson's @SerializedName, and that
 * mapping works in both directions. The getters and setters only copy values in and out. toJson
 * turns the whole object back into a JSON string.
 */
package com.allezo.network.protocols;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ActivateReplyPackage {

    /**
     * Field names differ from the JSON keys. Renaming a field is harmless, but changing an
     * annotation value breaks matching with the JSON.
     */
    @SerializedName("device-secret")
    private String deviceSecret;

    /**
     * Read from topic-product-key. The Java name and the setter's parameter name differ, so search
     * by the JSON key when tracing this value.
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

    /**
     * No-argument constructor, so Gson can create the object before filling it. Every field starts
     * null until the JSON or a setter assigns it.
     */
    public ActivateReplyPackage() {

    }

    public String getDeviceSecret() { return deviceSecret; }

    public String getProductionKey() { return productionKey; }

    public String getTopicClientId() { return topicClientId; }

    public String getTopicPassword() { return topicPassword; }

    public String getTopicSubBroadcast() { return topicSubBroadcast; }

    public String getTopicSubCommand() { return topicSubCommand; }

    public String getTopicSubReport() { return topicSubReport; }

    public String getTopicUrl() { return topicUrl; }

    public String getTopicUserName() { return topicUserName; }

    public void setDeviceSecret(String device_secret) { this.deviceSecret = device_secret; }

    public void setProductionKey(String topic_product_key) {
        this.productionKey = topic_product_key;
    }

    public void setTopicClientId(String topic_client_id) { this.topicClientId = topic_client_id; }

    public void setTopicPassword(String topic_password) { this.topicPassword = topic_password; }

    public void setTopicSubBroadcast(String topic_sub_broadcast) {
        this.topicSubBroadcast = topic_sub_broadcast;
    }

    public void setTopicSubCommand(String topic_sub_command) {
        this.topicSubCommand = topic_sub_command;
    }

    public void setTopicSubReport(String topic_sub_report) { this.topicSubReport = topic_sub_report; }

    public void setTopicUrl(String topic_url) {
        this.topicUrl = topic_url;
    }

    public void setTopicUserName(String topic_user_name) {
        this.topicUserName = topic_user_name;
    }

    /**
     * Writes every non-null field under its annotated key; Gson leaves null fields out by default.
     * Any exception is logged under the tag activate: and null is returned, so callers must check
     * the result before using it.
     */
    public String toJson() {
        try {
            return new Gson().toJson(this);
        } catch (Exception e) {
            Log.d("activate:", e.getMessage());
            return null;
        }
    }
}
