/*
 * Pairs an id with a name and writes them as a JSON object; toJsonString wraps appendJson in a
 * fresh builder.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.util.JsonEscaper;

public class Tag implements JsonSerializable, JsonAppendable {
    public String id;
    public String name;

    /**
     * Stores both values as given; PlaceResult builds its tags from config strings this way.
     */
    public Tag(String id, String name) {
        this.id = id;
        this.name = name;
    }
    @Override
    public StringBuilder appendJson(StringBuilder sb){
        sb.append("{");
        sb.append("\"id\":\"");
        sb.append(JsonEscaper.escape(id));
        sb.append("\"");
        if(!TextUtils.isEmpty(id)) {
            sb.append(",\"name\":\"");
            sb.append(JsonEscaper.escape(this.name));
            sb.append("\"");
        }
        sb.append("}");
        return sb;
    }
    @Override
    public String toJsonString(){
        StringBuilder sb = new StringBuilder();
        appendJson(sb);
        return sb.toString();
    }
}
