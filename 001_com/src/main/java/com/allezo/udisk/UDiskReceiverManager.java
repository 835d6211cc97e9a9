package com.allezo.udisk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers the one UDiskReceiver of the process for the storage mount and unmount broadcasts
 * while at least one holder (the application, an external player) wants it.
 */
public class UDiskReceiverManager {
    private static final UDiskReceiver RECEIVER = new UDiskReceiver();
    private static int holders;
    private boolean registered;

    public synchronized void registerReceiver(Context context) {
        if (registered) return;
        registered = true;
        synchronized (UDiskReceiverManager.class) {
            if (holders++ > 0) return;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addDataScheme("file");
            context.getApplicationContext().registerReceiver(RECEIVER, filter);
        }
    }

    public synchronized void unregisterReceiver(Context context) {
        if (!registered) return;
        registered = false;
        synchronized (UDiskReceiverManager.class) {
            if (--holders > 0) return;
            context.getApplicationContext().unregisterReceiver(RECEIVER);
        }
    }
}
