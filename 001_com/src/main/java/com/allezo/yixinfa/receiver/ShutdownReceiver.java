/*
 * Receives the system shutdown broadcast and forwards it to the application; getIntentFilter
 * supplies a filter for that action.
 */
package com.allezo.yixinfa.receiver;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * 关机广播
 */
public class ShutdownReceiver extends BaseReceiver {

    public IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_SHUTDOWN);
    }
}
