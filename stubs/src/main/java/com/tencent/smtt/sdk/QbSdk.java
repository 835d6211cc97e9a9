package com.tencent.smtt.sdk;

// Stand-in for the Tencent TBS SDK's set-up of its X5 core (a renderer it downloads from its maker's servers, which
// can't be had here; see TbsReaderView): there is no X5 core to load, so the X5 view is reported not loaded.

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
