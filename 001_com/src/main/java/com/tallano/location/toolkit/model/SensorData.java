/*
 * Holds a window of integer samples from one named sensor, with its rate, precision and time
 * bounds; it can be written as JSON and copied.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.util.AppListWriter;

import java.util.ArrayList;
import java.util.List;

public class SensorData implements JsonSerializable, JsonAppendable, Cloneable {
    public String name;
    public int frequency;
    public int precision;
    public List<Integer> values;
    public long startTime;
    public long endTime;

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{\"name\":\"");
        sb.append(name);
        sb.append("\"");
        sb.append(",\"frequency\":");
        sb.append(frequency);
        sb.append(",\"precision\":");
        sb.append(precision);
        sb.append(",\"startTime\":");
        sb.append(startTime);
        sb.append(",\"endTime\":");
        sb.append(endTime);
        sb.append(",\"values\":[");
        // The samples are written between the brackets by AppListWriter.appendValues.
        AppListWriter.appendValues(values, sb);
        sb.append("]}");
        return sb;
    }

    /**
     * The copy gets its own values list, so changes to that list do not reach the original; values
     * must not be null, because addAll throws on a null collection.
     */
    public SensorData copy() {
        SensorData d = new SensorData();
        d.name = name;
        d.frequency = frequency;
        d.precision = precision;
        d.startTime = startTime;
        d.endTime = endTime;
        d.values = new ArrayList<>();
        d.values.addAll(values);
        return d;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        appendJson(sb);
        return sb.toString();
    }
}
