/*
 * Names the platform type and, when one is set, nests its AndroidInfo under the android key in one
 * JSON object.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.util.JsonEscaper;

public class PlatformInfo implements JsonAppendable {
    public String type;
    public AndroidInfo android;

    public PlatformInfo() {
        this.type = "";
    }

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{");
        sb.append("\"type\":\"");
        sb.append(JsonEscaper.escape(this.type));
        sb.append("\"");
        // android stays null until assigned, and while null the key is left out.
        if (this.android != null) {
            sb.append(",\"android\":");
            this.android.appendJson(sb);
        }

        sb.append("}");
        return sb;
    }
}
