/*
 * Lifecycle callbacks shaped like an Android Service's, with the hosting service passed in as a
 * Context, plus a numeric version code.
 */
package com.tallano.location.core;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public interface ServiceLifecycle {

    public IBinder onBind(Intent intent);

    public boolean onUnBind(Intent intent);

    public void onCreate(Context service);

    public void onDestroy();

    public int onStartCommand(Intent intent, int flags, int startId);

    public int getVersionCode();
}
