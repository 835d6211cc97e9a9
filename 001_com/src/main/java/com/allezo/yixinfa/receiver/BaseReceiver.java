/*
 * Forwards every received broadcast intent to the application singleton's onReceive, so subclasses
 * differ only by class name and how they are registered.
 */
package com.allezo.yixinfa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allezo.yixinfa.EsApplication;

/**
 * 广播，转交给应用处理
 */
public class BaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EsApplication application = EsApplication.getInstance();
        // Broadcasts that arrive before the application instance exists are dropped rather than
        // queued.
        if (application == null) {
            return;
        }
        application.onReceive(intent);
    }

}
