/*
 * Describes one installed app and writes it as a JSON object into a caller-supplied StringBuilder,
 * keeping only the fields that carry a value.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.util.JsonEscaper;

public class AppInfo implements JsonAppendable {
    public String packageName;
    public String name;
    public String version;
    public long flag;
    public long installTime;
    public long updateTime;

    public AppInfo() {
        this.name = "";
        this.packageName = "";
        this.flag = 0L;
        this.installTime = 0L;
        this.updateTime = 0L;
    }

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{");
        if (!TextUtils.isEmpty(packageName)) {
            sb.append("\"packageName\":\"");
            sb.append(JsonEscaper.escape(packageName));
            sb.append("\"");
        }

        if (!TextUtils.isEmpty(version)) {
            sb.append(",\"version\":\"");
            sb.append(JsonEscaper.escape(version));
            sb.append("\"");
        }

        if (!TextUtils.isEmpty(name)) {
            sb.append(",\"name\":\"");
            sb.append(JsonEscaper.escape(name));
            sb.append("\"");
        }

        // Flag and the two times are written as bare JSON numbers without quotes, and a value of 0
        // counts as absent.
        if (flag != 0) {
            sb.append(",\"flag\":");
            sb.append(flag);
        }

        if (installTime != 0) {
            sb.append(",\"installTime\":");
            sb.append(installTime);
        }
        if (updateTime != 0) {
            sb.append(",\"updateTime\":");
            sb.append(updateTime);
        }

        sb.append("}");
        return sb;
    }
}
