/*
 * A scanned Wi-Fi access point as sent in position reports, written as a JSON object with its
 * signal, address, ssid, frequency and channel.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.util.JsonEscaper;

public class WifiInfo2 extends WifiBase implements JsonAppendable {
    public boolean connected;

    public WifiInfo2(){
        connected = false;
    }

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{");
        sb.append("\"signalStrength\":");
        sb.append(this.signalStrength);
        sb.append(",\"macAddress\":\"");
        sb.append(JsonEscaper.escape(this.macAddress));
        sb.append("\"");
        sb.append(",\"ssid\":\"");
        sb.append(JsonEscaper.escape(this.ssid));
        sb.append("\"");
        sb.append(",\"frequency\":");
        sb.append(this.frequency);
        // channel stays 0 unless something sets it; PositionReport leaves it unset.
        sb.append(",\"channel\":");
        sb.append(this.channel);
        // The connected key is added only when true, so a missing key means not connected.
        if (this.connected) {
            sb.append(",\"connected\": true");
        }

        sb.append("}");
        return sb;
    }
}
