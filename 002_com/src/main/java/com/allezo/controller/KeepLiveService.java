/*
 * Runs a service that keeps listed packages alive through the KeepLiveManager singleton, which
 * starts in onCreate and stops in onDestroy. Each start command may add one KeepPackage, parsed
 * with Gson from the JSON extra "keepLivePackage". Subclasses provide the binder returned from
 * onBind, and a PackageReceiver is registered for the service's lifetime.
 */
package com.allezo.controller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.allezo.bean.KeepPackage;
import app.concurrent.DeviceUtils;
import com.allezo.keep.KeepLiveManager;
import com.google.gson.Gson;

public abstract class KeepLiveService extends Service {
    public static final String TAG = "KeepLiveService";
    private PackageReceiver packageReceiver;

    private IInternalController.Stub stub;
    KeepLiveManager keepLiveManager;

    public abstract IInternalController.Stub getStub();

    @Override
    public void onCreate() {
        super.onCreate();
        // The board card's log file (component_log), in its own files folder.
        com.allezo.component_log.Log.init(new java.io.File(getFilesDir(), "logs"));
        Log.d(TAG, "服务 onCreate -->");
        //8.0及以上通知
        DeviceUtils.startForegroundCompat(this);
        stub = getStub();

        //广播接受器
        packageReceiver = new PackageReceiver();
        packageReceiver.registerReceiver(getApplicationContext());

        keepLiveManager = KeepLiveManager.getInstance(getApplication());
        keepLiveManager.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "服务 onStartCommand -->" + flags + " startId:" + startId);
        try {
            // A sticky restart delivers a null intent. The resulting exception is caught below,
            // and the service still returns START_STICKY.
            String keepPackageSrt = intent.getStringExtra("keepLivePackage");
            if (keepPackageSrt == null) return START_STICKY;
            KeepPackage keepPackage = new Gson().fromJson(keepPackageSrt, KeepPackage.class);
            if (keepPackage != null) {
                // Invalid JSON throws into the catch, so no task is added.
                keepLiveManager.addKeepTask(keepPackage);
                Log.i(TAG, keepPackage.toString() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "服务 onDestroy -->");
        super.onDestroy();
        if (null != packageReceiver) {
            packageReceiver.unregisterReceiver(getApplicationContext());
            packageReceiver = null;
        }
        if (keepLiveManager != null) {
            // Stops the manager but keeps the reference, because the manager is a singleton
            // obtained from the application.
            keepLiveManager.stop();
        }
    }


}
