package com.tallano.location.toolkit.model;

/**
 *  wrap for AP record
 */
public class WifiAccessPoint extends SignalBase implements JsonAppendable {
    /**
     * Serialized as JSON object; note is never written.
     */
    public String macAddress = "";
    public String name = "";
    public String note = "";

    @Override
    public StringBuilder appendJson(StringBuilder json) {
        json.append("{\"macAddress\":\"");
        // Neither macAddress nor name is escaped, so quotes in an SSID would produce invalid JSON.
        json.append(macAddress);
        json.append("\"");

        json.append(",\"signalStrength\":");
        json.append(signalStrength);

        json.append(",\"name\":\"");
        json.append(name);
        json.append("\"}");
        return json;
    }

}
