package com.tallano.location.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.tallano.location.toolkit.model.WifiAccessPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Classic discovery results arrive through the ACTION_FOUND receiver; the LE callback methods are
 * left empty.
 */
@SuppressLint({"MissingPermission", "NewApi"})
public class BluetoothScanner extends ScanCallback implements BluetoothAdapter.LeScanCallback {
    private List<WifiAccessPoint> devices = new ArrayList<>();

    private BluetoothAdapter adapter;
    private Context appContext;

    private boolean registered = false;

    // Builds one entry per discovered device from the broadcast extras, matching the string keys
    // used by BluetoothDevice's EXTRA_* constants.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // Keys are copied to an array first; extras that are missing simply leave the matching
            // field at its default.
            Object[] objArr = bundle.keySet().toArray();
            WifiAccessPoint item = new WifiAccessPoint();
            for (Object obj : objArr) {
                String key = obj.toString();
                switch (key) {
                    case "android.bluetooth.device.extra.DEVICE":
                        // The device extra is stored through String.valueOf, so the address is the
                        // device object's string form.
                        item.macAddress = String.valueOf(bundle.get(key));
                        break;
                    case "android.bluetooth.device.extra.NAME":
                        item.name = String.valueOf(bundle.get(key));
                        break;
                    case "android.bluetooth.device.extra.CLASS":
                        item.note = String.valueOf(bundle.get(key));
                        break;
                    case "android.bluetooth.device.extra.RSSI":
                        try {
                            // A missing or non-numeric RSSI throws here and is swallowed, leaving
                            // rssi at its default.
                            item.rssi = Integer.parseInt(bundle.get(key).toString());
                        } catch (Exception ignored) {
                        }
                        break;
                }
            }

            // Duplicate filtering depends on how WifiAccessPoint defines equals; with identity
            // equality every broadcast is added.
            if (!devices.contains(item)) {
                devices.add(item);
            }

        }
    };

    public BluetoothScanner(Context ctx) {
        if (ctx != null) {
            appContext = ctx.getApplicationContext();
        }
    }


    // Leaves registered false on an old SDK, with no Bluetooth service, or with no adapter, which
    // turns every later scan call into a no-op.
    public void register() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            registered = false;
            return;
        }

        // A null context passed to the constructor leaves appContext null, so this throws.
        BluetoothManager bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            registered = false;
            return;
        }

        adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            registered = false;
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        try {
            appContext.registerReceiver(receiver, filter);
            // Set only after registration succeeds, so unregister never removes a receiver that
            // was never added.
            registered = true;
        } catch (Exception ignored) {

        }
    }


    public void unregister() {
        if (!registered) {
            return;
        }
        stopScan();
        // registered is cleared afterwards, so a second call returns early.
        appContext.unregisterReceiver(receiver);
        registered = false;
    }


    // The registered check comes first so a null adapter is never dereferenced.
    public boolean isScanning() {
        return registered && adapter.isDiscovering();
    }


    public void startScan() {
        if (!isBluetoothEnabled()) {
            return;
        }
        // Cancels a running discovery first so the new one starts with an empty device list.
        if (isScanning()) {
            stopScan();
        }

        if (adapter == null) {
            return;
        }

        // A fresh list replaces the old one, so a list taken earlier from getDevices keeps the
        // previous results.
        devices = new ArrayList<>();
        adapter.startDiscovery();
    }


    public void stopScan() {

        if (!isBluetoothEnabled()) {
            return;
        }

        if (adapter == null) {
            return;
        }

        adapter.cancelDiscovery();
    }


    public boolean isBluetoothEnabled() {
        boolean bluetoothEnabled = false;
        try {
            // False whenever registration did not happen; any adapter exception also reads as
            // disabled.
            bluetoothEnabled = registered && adapter.isEnabled();
        } catch (Exception ignored) {
        }
        return bluetoothEnabled;
    }


    // Returns the live list that the receiver keeps adding to.
    public List<WifiAccessPoint> getDevices() {
        return devices;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }
}
