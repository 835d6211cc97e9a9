/*
 * Describes a SIM's IMSI, phone number, carrier and validity as a JSON object, and tells whether
 * the SIM carries any identity.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.util.JsonEscaper;

public class SimInfo implements JsonAppendable {
    public String imsi;
    public String phoneNumber;
    public boolean valid;
    public String carrierName;

    public SimInfo() {
        valid = true;
        imsi = "";
        phoneNumber = "";
        carrierName = "";
    }

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{");
        sb.append("\"imsi\":\"");
        sb.append(JsonEscaper.escape(this.imsi));
        sb.append("\"");
        // Phone number and carrier name are optional and left out when empty, while imsi and valid
        // are always written.
        if(!TextUtils.isEmpty(this.phoneNumber)) {
            sb.append(",\"phoneNumber\":\"");
            sb.append(JsonEscaper.escape(this.phoneNumber));
            sb.append("\"");
        }

        if(!TextUtils.isEmpty(this.carrierName)) {
            sb.append(",\"carrierName\":\"");
            sb.append(JsonEscaper.escape(this.carrierName));
            sb.append("\"");
        }

        // valid starts as true and is written as a bare JSON boolean.
        sb.append(",\"valid\":");
        sb.append(valid);
        sb.append("}");
        return sb;
    }

    /**
     * True only when both the IMSI and the phone number are empty or null; the carrier name does
     * not count.
     */
    public boolean hasNoIdentity() {
        return TextUtils.isEmpty(this.imsi) && TextUtils.isEmpty(this.phoneNumber);
    }
}
