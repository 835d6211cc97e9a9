/*
 * Builds the top-level asset upload: an asset name and id plus optional product, location, events,
 * sensors and bluetooth lists, all written as one JSON object. Nested objects append into the same
 * builder, and lists go through AppListWriter.appendList, which this code wraps in brackets.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.util.AppListWriter;
import com.tallano.location.toolkit.util.JsonEscaper;

import java.util.List;

public class AssetReport implements JsonSerializable, JsonAppendable {
    public String asset;
    public String id;
    public SdkInfo product;
    public List<WifiAccessPoint> bluetooths;
    public PositionReport location;
    public List<EventRecord> events;
    public List<SensorData> sensors;

    public AssetReport() {
        asset = "";
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        appendJson(sb);
        return sb.toString();
    }

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{\"asset\":\"");
        sb.append(JsonEscaper.escape(this.asset));
        sb.append("\"");
        // The timestamp is read when serializing, not when the object is built, so two calls on
        // the same instance give different values.
        sb.append(",\"timestamp\":");
        sb.append(System.currentTimeMillis());
        sb.append(",\"id\":\"");
        sb.append(id);
        sb.append("\"");
        // Null members and empty lists are left out entirely rather than written as null or an
        // empty array.
        if (product != null) {
            sb.append(",\"product\":");
            product.appendJson(sb);
        }
        if (location != null) {
            // location is serialized to its own string and then appended, while product writes
            // straight into sb.
            sb.append(",\"location\":");
            sb.append(location.toJsonString());
        }
        if (events != null && events.size() > 0) {
            sb.append(",\"events\":[");
            AppListWriter.appendList(events, sb);
            sb.append("]");
        }
        if (sensors != null && sensors.size() > 0) {
            sb.append(",\"sensors\":[");
            AppListWriter.appendList(sensors, sb);
            sb.append("]");
        }
        if (bluetooths != null && bluetooths.size() > 0) {
            sb.append(",\"bluetooths\":[");
            AppListWriter.appendList(bluetooths, sb);
            sb.append("]");
        }
        sb.append("}");
        return sb;
    }
}
