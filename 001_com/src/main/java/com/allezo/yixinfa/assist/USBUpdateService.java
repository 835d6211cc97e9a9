package com.allezo.yixinfa.assist;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * U 盘升级：服务存活期间扫描并监听 U 盘上的升级包
 */
public class USBUpdateService extends Service {
    private UDiskUpdater updater;

    @Override
    public void onCreate() {
        super.onCreate();
        updater = new UDiskUpdater(this);
        updater.startUpdate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        updater.stopUpdate();
        super.onDestroy();
    }
}
