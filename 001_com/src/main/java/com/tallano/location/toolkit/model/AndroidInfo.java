/*
 * Holds an Android code and package name and writes them as a two-field JSON object; both start as
 * empty strings, so appendJson always emits both keys with escaped string values.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.util.JsonEscaper;

public class AndroidInfo implements JsonAppendable {
    public String code;
    public String packageName;

    public AndroidInfo() {
        this.code = "";
        this.packageName = "";
    }

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{\"code\":\"");
        sb.append(JsonEscaper.escape(this.code));
        sb.append("\"");
        sb.append(",\"packageName\":\"");
        sb.append(JsonEscaper.escape(this.packageName));
        sb.append("\"}");
        return sb;
    }
}
