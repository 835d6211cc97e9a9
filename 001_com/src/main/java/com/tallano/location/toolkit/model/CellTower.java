package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.util.JsonEscaper;

/**
 * Numeric fields are always written, even when left at 0; only radioType is escaped.
 */
public class CellTower extends CellRecord implements JsonAppendable {

    /**
     * Package-private; only emitted when true, never as "connected": false.
     */
    boolean connected = false;

    @Override
    public StringBuilder appendJson(StringBuilder json) {

        json.append("{\"cellId\":");
        json.append(cellId);

        if (connected) {
            json.append(",\"connected\": true");
        }

        json.append(",\"signalStrength\":");
        json.append(signalStrength);

        json.append(",\"radioType\":\"");
        json.append(JsonEscaper.escape(radioType));
        json.append("\"");

        json.append(",\"mobileCountryCode\":");
        json.append(mobileCountryCode);    //  mcc

        json.append(",\"mobileNetworkCode\":");
        json.append(mobileNetworkCode); //  mnc

        json.append(",\"locationAreaCode\":");
        json.append(locationAreaCode); //lac
        json.append("}");
        return json;

    }
}
