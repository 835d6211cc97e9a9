package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.util.ConfigReader;
import com.tallano.location.toolkit.util.JsonEscaper;

/**
 * Serializes to "{}" when id is 0 and name is empty, since both keys are optional.
 */
public class IdNamePair implements JsonSerializable, JsonAppendable {
    public int id = 0;
    public String name;

    public IdNamePair() {
    }

    public IdNamePair(ConfigReader config) {
        if (config != null) {
            // An id of 0 is treated as absent on output, so a real id of 0 cannot round-trip.
            id = config.getInt("id", 0);
            name = config.getString("name");
        }
    }

    @Override
    public String toJsonString() {
        StringBuilder json = new StringBuilder();
        appendJson(json);
        return json.toString();
    }

    @Override
    public StringBuilder appendJson(StringBuilder json) {
        json.append("{");

        if (id != 0) {
            json.append("\"id\":");
            json.append(id);
        }

        if (!TextUtils.isEmpty(name)) {
            // Comma only when the id key was already written, keeping the object valid.
            if (id != 0) {json.append(",");}
            json.append("\"name\":\"");
            json.append(JsonEscaper.escape(name));
            json.append("\"");
        }

        json.append("}");
        return json;
    }
}
