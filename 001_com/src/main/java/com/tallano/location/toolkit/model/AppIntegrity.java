/*
 * Carries an app integrity result (a type, a version and an integer tamper credit) and writes it
 * as a JSON object that always has all three keys.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.util.JsonEscaper;

public class AppIntegrity implements JsonAppendable {
    public String type;
    public String version;
    public int tamperedCredit;

    public AppIntegrity() {
        type = "";
        version = "";
        tamperedCredit = 0;
    }

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{\"type\":\"");
        sb.append(JsonEscaper.escape(this.type));
        sb.append("\"");
        sb.append(",\"version\":\"");
        sb.append(JsonEscaper.escape(this.version));
        sb.append("\"");
        // tamperedCredit is written as an unquoted number and is 0 by default.
        sb.append(",\"tamperedCredit\":");
        sb.append(this.tamperedCredit);
        sb.append("}");
        return sb;
    }
}
