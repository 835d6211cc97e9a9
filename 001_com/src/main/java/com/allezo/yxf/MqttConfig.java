/*
 * Gson-deserialized MQTT registration data exposed through IRegisterResponse. The hyphenated JSON
 * keys map onto the device identity and the report and command topic fields. Two more fields are
 * matched by their plain field names. connectUrl always returns an empty string, so this type
 * supplies no connection address.
 */
package com.allezo.yxf;

import com.allezo.yxf.bean.IRegisterResponse;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class MqttConfig implements IRegisterResponse {
    /**
     * Each SerializedName gives the exact JSON key; a key that is missing leaves its field null.
     */
    @SerializedName("device-secret")
    private String deviceSecret;
    @SerializedName("device-uuid")
    private String deviceUuid;
    @SerializedName("topic-product-key")
    private String productKey;
    @SerializedName("topic-sub-report")
    private String reportTopic;
    @SerializedName("topic-sub-command")
    private String receiveTopic;

    /**
     * These fields have no annotation, so Gson looks for JSON keys named exactly "alias" and
     * "clientId".
     */
    private String alias;
    private String clientId;

    public String getAlias() {
        return alias;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public String getDeviceSecret() {
        return deviceSecret;
    }

    @Override
    public String getDeviceUuid() {
        return deviceUuid;
    }

    @Override
    public String getProductKey() {
        return productKey;
    }

    @Override
    public String getReceiveTopic() {
        return receiveTopic;
    }

    @Override
    public String getReportTopic() {
        return reportTopic;
    }

    @Override
    public String toString() {
        // Prints only the five annotated fields, not alias or clientId, and renames their labels
        // without hyphens.
        return "MqttConfig{" +
                "devicesecret='" + deviceSecret + '\'' +
                ", topicproductkey='" + productKey + '\'' +
                ", deviceuuid='" + deviceUuid + '\'' +
                ", topicsubreport='" + reportTopic + '\'' +
                ", topicsubcommand='" + receiveTopic + '\'' +
                '}';
    }

    @Override
    public String connectUrl() {
        return "";
    }
}
