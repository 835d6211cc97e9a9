/*
 * Names an input source and turns it into a prefixed field name.
 */
package com.allezo.component.beans.contents;

import android.text.TextUtils;

public class SignalContent implements IContent {


    public static final String DEF = "HDMI";
    /**
     * 输入源
     */
    public String source;

    public SignalContent() {

    }

    public SignalContent(String source) {
        this.source = source;
    }

    /**
     * Builds INPUT_SOURCE_ plus the source. A null or empty source is first replaced by DEF, and
     * that replacement stays in the field, so null gives INPUT_SOURCE_HDMI.
     */
    public String toMStartFieldName() {

        if (TextUtils.isEmpty(source)) {
            source = DEF;
        }

        return String.format("INPUT_SOURCE_%s", source);
    }
}
