package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.util.AppListWriter;
import com.tallano.location.toolkit.util.JsonEscaper;

import java.util.List;

/**
 * Hand-built JSON object; optional string fields appear only when non-empty, so consumers must
 * treat absent keys as unset.
 */
public class DeviceProfile implements JsonAppendable {
    public String id;
    public String manufacturer = "";
    public String model = "";
    public String imei = "";
    public AppIntegrity osInfo;
    public SimInfo simCard;
    public SimInfo slaveSimCard;
    public String macAddress;
    public String uniqueId;
    public String serialNumber;

    public String architecture = "";
    public int virtualMachineCredit = 100;
    public List<AppInfo> apps;
    public String customizedId;

    public DeviceProfile() {
        id = "";
    }

    @Override
    public StringBuilder appendJson(StringBuilder json) {
        json.append("{");
        // Unlike the other string fields, id is written without escaping, so a quote or backslash
        // in it would break the JSON.
        json.append("\"id\":\"" + id + "\"");

        if (!TextUtils.isEmpty(customizedId)) {
            json.append(",\"customizedId\":\"" + JsonEscaper.escape(customizedId) + "\"");
        }
        if (!TextUtils.isEmpty(manufacturer)) {
            json.append(",\"manufacturer\":\"" + JsonEscaper.escape(manufacturer) + "\"");
        }
        if (!TextUtils.isEmpty(model)) {
            json.append(",\"model\":\"" + JsonEscaper.escape(model) + "\"");
        }
        if (!TextUtils.isEmpty(imei)) {
            json.append(",\"imei\":\"" + JsonEscaper.escape(imei) + "\"");
        }
        if (osInfo != null) {
            json.append(",\"os\":");
            osInfo.appendJson(json);
        }
        // A SIM with no identity is left out entirely, not written as an empty object.
        if (simCard != null && !simCard.hasNoIdentity()) {
            json.append(",\"simCard\":");
            simCard.appendJson(json);
        }
        if (slaveSimCard != null && !slaveSimCard.hasNoIdentity()) {
            json.append(",\"slaveSimCard\":");
            slaveSimCard.appendJson(json);
        }
        if (!TextUtils.isEmpty(macAddress)) {
            json.append(",\"macAddress\":\"");
            json.append(JsonEscaper.escape(macAddress));
            json.append("\"");
        }
        if (!TextUtils.isEmpty(serialNumber)) {
            json.append(",\"serialNumber\":\"");
            json.append(JsonEscaper.escape(serialNumber));
            json.append("\"");
        }
        if (!TextUtils.isEmpty(uniqueId)) {
            json.append(",\"uniqueId\":\"");
            json.append(JsonEscaper.escape(uniqueId));
            json.append("\"");
        }
        if (!TextUtils.isEmpty(architecture)) {
            json.append(",\"architecture\":\"");
            json.append(JsonEscaper.escape(architecture));
            json.append("\"");
        }
        // Always written, even at its default of 100, so the key is present in every profile.
        json.append(",\"virtualMachineCredit\":");
        json.append(virtualMachineCredit);

        // An empty or null list leaves out the key, rather than writing an empty array.
        if (apps != null && apps.size() > 0) {
            json.append(",\"apps\":[");
            AppListWriter.write(apps, json);
            json.append("]");
        }
        json.append("}");
        return json;
    }

}
