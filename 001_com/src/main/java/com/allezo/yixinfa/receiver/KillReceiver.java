/*
 * Ends the app's own process when the com.allezo.action.KILL_YXF broadcast arrives, after first
 * calling BoardCardManager's sendTempKeepAlive. register creates one shared static receiver and
 * registers it at runtime on the given context.
 */
package com.allezo.yixinfa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.text.TextUtils;

import com.allezo.yixinfa.j0.BoardCardManager;

public class KillReceiver extends BroadcastReceiver {

    static KillReceiver receiver;

    KillReceiver() {

    }

    /**
     * A null context is ignored; the same static instance is reused on later calls.
     */
    public static void register(Context context) {
        if (context == null) {
            return;
        }
        if (receiver == null) {
            receiver = new KillReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.allezo.action.KILL_YXF");
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if ("com.allezo.action.KILL_YXF".equals(action)) {
            BoardCardManager.getInstance().sendTempKeepAlive();
            // The keep-alive call comes first because killing the current process ends all further
            // execution here.
            Process.killProcess(Process.myPid());
        }
    }
}
