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
        // macAddress is not escaped; name is escaped so quotes in an SSID keep the JSON valid.
        json.append(macAddress);
        json.append("\"");

        json.append(",\"signalStrength\":");
        json.append(signalStrength);

        json.append(",\"name\":\"");
        appendEscaped(json, name);
        json.append("\"}");
        return json;
    }

    private static void appendEscaped(StringBuilder json, String s) {
        if (s == null) {
            json.append(s);
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
    }

}
