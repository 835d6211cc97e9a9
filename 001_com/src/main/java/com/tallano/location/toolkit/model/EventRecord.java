package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.util.JsonEscaper;

/**
 * Only id is always written; empty or null name and type, and zero times, are left out.
 */
public class EventRecord implements JsonSerializable, JsonAppendable {
    public String name = "";
    public String type;

    /**
     *  time range
     */
    public long startTime = 0;
    public long endTime = 0;
    public long timestamp = 0;

    public String id = "";

    @Override
    public String toJsonString() {
        StringBuilder json = new StringBuilder();
        appendJson(json);
        return json.toString();
    }

    @Override
    public StringBuilder appendJson(StringBuilder json) {
        json.append("{");

        json.append("\"id\":\"");
        // Whether a null id is accepted depends on JsonEscaper.escape.
        json.append(JsonEscaper.escape(id));
        json.append("\"");

        if (name != null && !TextUtils.isEmpty(name)) {
            json.append(",\"name\":\"");
            json.append(JsonEscaper.escape(name));
            json.append("\"");
        }

        if (type != null && !TextUtils.isEmpty(type)) {
            json.append(",\"type\":\"");
            json.append(JsonEscaper.escape(type));
            json.append("\"");
        }


        if (startTime != 0) {
            json.append(",\"startTime\":");
            json.append(startTime);
        }

        if (endTime != 0) {
            json.append(",\"endTime\":");
            json.append(endTime);
        }
        if (timestamp != 0) {
            json.append(",\"timestamp\":");
            json.append(timestamp);
        }
        json.append("}");
        return json;
    }
}
