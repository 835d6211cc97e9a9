/*
 * Listens for connectivity-change broadcasts and reduces each one to a connected or disconnected
 * flag that it passes to every listener added on the receiver. register creates a receiver,
 * registers it with the context and keeps it in a static map keyed by the context's hash code;
 * unregister looks it up by that same key, drops its listeners and unregisters it. Listeners are
 * added on the receiver that register returns.
 */
package com.allezo.yxf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.collection.ArrayMap;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Shared by all contexts; an entry lives from register until unregister is called for the same
     * context.
     */
    private static ArrayMap<Integer, NetworkReceiver> instances = new ArrayMap<>();

    final String tag = "NetworkBroadcastReceiver";
    private List<NetworkListener> listeners = new ArrayList<>();


    public static void unregister(Context context) {
        // Does nothing when no receiver was registered for this context; the map entry is removed
        // when unregistering.
        NetworkReceiver receiver = instances.remove(context.hashCode());
        if (receiver == null) return;
        receiver.clearListeners();
        context.unregisterReceiver(receiver);
    }

    public void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // A broadcast without network info is reported to listeners as disconnected.
                NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (netInfo == null) {
                    Logger.info(tag, "未获取到网络信息");
                    notifyListeners(false);
                    return;
                }
                boolean connected = false;
                NetworkInfo.State networkState = netInfo.getState();
                // Connected only when the network is in the CONNECTED state, available, and of
                // Wi-Fi or mobile type; a connected network of any other type, such as Ethernet,
                // still reports false.
                if (NetworkInfo.State.CONNECTED == networkState && netInfo.isAvailable()) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        connected = true;
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Logger.info(tag, "连接上移动网络数据");
                        connected = true;
                    }
                }
                notifyListeners(connected);
            }
        }
    }

    private void notifyListeners(boolean b) {
        for (NetworkListener listener : listeners) {
            // Null entries added through addListener are skipped rather than called.
            if (listener == null) continue;
            listener.onConnectionChanged(b);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public static NetworkReceiver register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkReceiver receiver = new NetworkReceiver();
        context.registerReceiver(receiver, filter);
        instances.put(context.hashCode(), receiver);
        return receiver;
    }
}
