package com.allezo.component_mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the process's Mqtt (IotConfig.mqtt) for clients that bind it. Each start asks
 * IotConfig.listener to hand stored messages on again.
 */
public class AllezoMqttService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        Mqtt mqtt = IotConfig.mqtt;
        return mqtt == null ? null : mqtt.asBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (IotConfig.listener != null) {
            IotConfig.listener.onServiceStartCommand();
        }
        return START_STICKY;
    }
}
