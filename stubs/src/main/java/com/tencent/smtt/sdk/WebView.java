package com.tencent.smtt.sdk;

// Stand-in for the Tencent TBS SDK's X5 WebView (see QbSdk): only what the player calls, the crash report of the X5
// core, which is empty here as no X5 core runs.

import android.content.Context;

public class WebView {

    public static String getCrashExtraMessage(Context context) {
        return "";
    }
}
