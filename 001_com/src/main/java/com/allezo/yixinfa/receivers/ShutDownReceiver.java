/*
 * On a system shutdown broadcast, raises the application's shared isShuttingDown flag and then
 * disconnects through ShutdownHelper, so other code can see the shutdown before the connection
 * drops.
 */
package com.allezo.yixinfa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allezo.common.log.LogUtils;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.manager.ShutdownHelper;

public class ShutDownReceiver extends BroadcastReceiver {
    public static final String TAG = "ShutDownReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            LogUtils.e(TAG, "onReceive (line 15): 收到关机广播 主动关闭物联网");
            EsApplication.isShuttingDown.set(true);
            ShutdownHelper.getInstance().disconnect();
        }
    }
}
