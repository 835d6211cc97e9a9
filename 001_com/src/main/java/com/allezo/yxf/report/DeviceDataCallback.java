package com.allezo.yxf.report;

import android.os.RemoteException;

import androidx.work.Worker;

import com.allezo.component_mqtt.OnSendListener;
import com.allezo.yxf.cache.CacheManager;

import app.log.Logger;

/**
 * Marks the device data as reported today once the report was sent, so the worker sends it again
 * on its next run only when this send failed.
 */
class DeviceDataCallback extends OnSendListener.OnSendListenerStub {
    private final Worker worker;

    DeviceDataCallback(Worker worker) {
        this.worker = worker;
    }

    @Override
    public void onSendResult(boolean success, String info) throws RemoteException {
        Logger.debug("DEVICE_DATA_REPORT " + worker.getId() + " sent : " + success + "," + info);
        if (success) {
            CacheManager.getInstance().markKeyReportedToday("DEVICE_DATA_REPORT");
        }
    }
}
