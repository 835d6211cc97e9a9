/*
 * Describes a place's type, id, name, code and category and writes them as JSON. It is built
 * either from explicit values or from a ConfigReader node, where the category comes from a single
 * object or else from the first entry of a list.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.util.ConfigReader;
import com.tallano.location.toolkit.util.JsonEscaper;

import java.util.ArrayList;

public class PlaceDetail implements JsonSerializable, JsonAppendable {
    public String id;
    public String name;
    public IdNamePair category;
    public String code;
    public String type;

    public PlaceDetail() {
    }

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{");

        // The type key is always written and comes first, so each later field can begin with a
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

        // category is nested as its own object through IdNamePair.appendJson.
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
     * Always creates a category, even for id 0 and a null name, whereas the ConfigReader
     * constructor drops a category whose id is 0.
     */
    public PlaceDetail(String id, String name, String type, int categoryId, String categoryName) {
        this.id = id;
        this.category = new IdNamePair();
        this.category.id = categoryId;
        this.category.name = categoryName;
        this.type = type;
        this.name = name;
    }

    public PlaceDetail(ConfigReader place) {
        // With a null reader every field stays null.
        if (place != null) {
            this.type = place.getString("type");
            // A missing or empty type falls back to the @type key.
            if(TextUtils.isEmpty(this.type)){
                this.type = place.getString("@type");
            }
            this.category = new IdNamePair(place.getObject("category"));
            // An id of 0 counts as no category: the first element of categories is tried, and if
            // that also has id 0 the category is set to null so appendJson leaves it out.
            if (this.category.id == 0) {
                ArrayList<ConfigReader> categories = place.getArray("categories");
                if (categories != null && categories.size() > 0) {
                    this.category = new IdNamePair(categories.get(0));
                }
            }
            if (this.category.id == 0) {
                this.category = null;
            }
            this.name = place.getString("name");
            this.code = place.getString("code");
            this.id = place.getString("id");
        }
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        appendJson(sb);
        return sb.toString();
    }
}
