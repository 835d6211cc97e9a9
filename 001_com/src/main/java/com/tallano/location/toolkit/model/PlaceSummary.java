/*
 * Holds a short description of a place (type, id, name, code and category) and writes it as a JSON
 * object. It parses a ConfigReader node the same way PlaceDetail does, but it is JsonAppendable
 * only and has a two-argument constructor.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.util.ConfigReader;
import com.tallano.location.toolkit.util.JsonEscaper;

import java.util.ArrayList;

public class PlaceSummary implements JsonAppendable {
    public String id;
    public String name;
    public IdNamePair category;
    public String code;
    public String type;

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{");

        // type is written every time and first, so each optional field after it begins with a
        // comma.
        sb.append("\"type\":\"");
        sb.append(JsonEscaper.escape(this.type));
        sb.append("\"");

        if (!TextUtils.isEmpty(this.id)) {
            sb.append(",\"id\":\"");
            sb.append(JsonEscaper.escape(this.id));
            sb.append("\"");
        }

        if (!TextUtils.isEmpty(this.name)) {
            sb.append(",\"name\":\"");
            sb.append(JsonEscaper.escape(this.name));
            sb.append("\"");
        }

        if (this.category != null) {
            sb.append(",\"category\":");
            this.category.appendJson(sb);
        }

        if (!TextUtils.isEmpty(this.code)) {
            sb.append(",\"code\":\"");
            sb.append(JsonEscaper.escape(this.code));
            sb.append("\"");
        }

        sb.append("}");
        return sb;
    }

    /**
     * Leaves id, code and category null, so appendJson writes only the type and, when it is
     * non-empty, the name.
     */
    public PlaceSummary(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public PlaceSummary(ConfigReader place) {
        if (place != null) {
            this.type = place.getString("type");
            // Falls back to the @type key when type is missing or empty.
            if(TextUtils.isEmpty(this.type)){
                this.type = place.getString("@type");
            }
            // A category whose id is 0 counts as absent: the first element of categories is tried
            // next, and if its id is also 0 the field becomes null and is left out of the JSON.
            this.category = new IdNamePair(place.getObject("category"));
            if (this.category.id == 0) {
                ArrayList<ConfigReader> categories = place.getArray("categories");
                if (categories != null && categories.size() > 0) {
                    this.category = new IdNamePair(categories.get(0));
                }
            }
            if (this.category.id == 0) {
                this.category = null;
            }
            // Name, code and id are stored as read; empty ones are skipped when serializing.
            this.name = place.getString("name");
            this.code = place.getString("code");
            this.id = place.getString("id");
        }
    }
}
