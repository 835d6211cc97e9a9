package com.tallano.location.engine;

import android.content.Context;

import com.tallano.location.bluetooth.BluetoothScanner;
import com.tallano.location.core.upload.HttpUploadTask;
import com.tallano.location.core.upload.UploadCallback;
import com.tallano.location.util.Logger;
import com.tallano.location.util.RequestFactory;
import com.tallano.location.toolkit.model.AssetReport;
import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.toolkit.model.ReportSettings;
import com.tallano.location.toolkit.model.WifiAccessPoint;

import java.util.List;

/**
 * Keeps classic Bluetooth discovery running and uploads the device list on every timer tick.
 */
public class BluetoothCollector extends TimedTask implements Collector {

    private BluetoothScanner scanner;
    private Context context;
    private LocationConfig settings2;

    public BluetoothCollector(Context context, LocationConfig settings) {
        this.context = context;
        this.settings2 = settings;
    }

    @Override
    public void collect() {
        // Stops the schedule when there is no scanner or Bluetooth is off, but leaves running
        // unchanged.
        if (scanner == null) {
            super.stop();
            return;
        }

        if (!scanner.isBluetoothEnabled()) {
            super.stop();
        }

    }

    @Override
    public void stop() {
        if (scanner != null && settings2.collectBluetooth) {
            scanner.stopScan();
        }
        super.stop();
        running = false;
    }

    @Override
    public void upload() {
        if (!running) {
            return;
        }
        if (scanner == null) {
            return;
        }
        if (!scanner.isBluetoothEnabled()) {
            return;
        }
        if (!settings2.collectBluetooth) {
            return;
        }

        if (scanner == null) {
            return;
        }
        BluetoothScanner tempScanner = scanner;
        // Stops discovery before reading so the list is not changing while the report is built,
        // then restarts it below.
        tempScanner.stopScan();

        AssetReport report = RequestFactory.createRequest(config, tempScanner.getDevices());
        Logger.printLong("DATASET","Bluetooth: "+report.toJsonString());
        List<WifiAccessPoint> bluetooths = report.bluetooths;
        if (bluetooths != null && bluetooths.size() > 0) {
            String url = settings2.serverUrl;
            // The callback ignores the result, so failed uploads are not retried.
            HttpUploadTask uploadTask = new HttpUploadTask(url, config.assetId, "POST", "https://api.tracker.example/location/hub/v1/tracks?access_key=" + config.accessKey, report.toJsonString(), true, new UploadCallback() {
                @Override
                public void onUploadResult(int code, String message, String response) {

                }
            });
            uploadTask.send();
        }
        // Runs even when there is nothing to upload, so discovery keeps going between ticks.
        tempScanner.startScan();

    }

    @Override
    public void releaseScan() {
        if (scanner != null) {
            scanner.unregister();
        }
    }

    @Override
    public void setConfig(ReportSettings config) {
        // The scanner exists only after setConfig with collectBluetooth set; if it is missing,
        // start and upload do nothing.
        super.setConfig(config);
        try {
            if (settings2.collectBluetooth) {
                scanner = new BluetoothScanner(this.context);
                scanner.register();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void start(int period, int delay, LocationConfig settings) {
        if (scanner != null && settings.collectBluetooth) {
            try {
                scanner.startScan();
            } catch (Exception ignored) {
            }
        }
        super.start(period, delay, settings);
        // Set after scheduling; upload returns early until this flag is true.
        running = true;
    }
}
