/*
 * Tracks connectivity and signal strength in a bound, sticky service, writing the network type and
 * level into DeviceInfo and forwarding changes to one DispatchUtils listener. Start work is posted
 * 500 ms after creation, and the telephony listener and the Wi-Fi receiver are torn down in
 * onDestroy. Two connection flags are recomputed on each connectivity broadcast, and RSSI
 * broadcasts use them to decide whether to notify. Network type codes are 1 for Wi-Fi, 2 for
 * mobile and 3 for none.
 */
package com.allezo.yixinfa.signalStrength;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.allezo.yixinfa.manager.DeviceInfo;

public class SignalStrengthService extends Service {

    private Handler handler = new Handler();
    /**
     * Posted in onCreate and removed in onDestroy, so a service destroyed within the delay never
     * runs it.
     */
    private Runnable startTask = new StartTask(this);

    private PhoneStateListener phoneListener = new PhoneSignalListener(this);
    private WifiSignalReceiver wifiReceiver;
    public SignalStrengthService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh LocalBinder, but every one resolves to this same service
        // instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //延迟500毫秒
        handler.postDelayed(startTask, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending start task first keeps it from running on a destroyed service.
        handler.removeCallbacks(startTask);
        stopPhoneSignalListening();
        unregisterWifiReceiver();
    }

    TelephonyManager telephonyManager;

    /**
     * The TelephonyManager is fetched lazily and kept, so the stop method can tell whether
     * listening was ever started.
     */
    final void startPhoneSignalListening() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        }

        //监听手机信号强度变化
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void stopPhoneSignalListening() {
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void unregisterWifiReceiver(){
        if (wifiReceiver!=null){
            unregisterReceiver(wifiReceiver);
        }
    }
    final void registerWifiReceiver() {
        // The receiver object is created once and reused if this method is called again.
        if (wifiReceiver == null) {
            wifiReceiver = new WifiSignalReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        //网络连接状态变化的广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //Wifi网络状态变化的广播
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        registerReceiver(wifiReceiver, intentFilter);
    }

    public class WifiSignalReceiver extends BroadcastReceiver {
        public WifiSignalReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                // Both flags are cleared before the active network is inspected, so an active
                // connection of any other type leaves both false and notifies nothing.
                wifiConnected = false;
                mobileConnected = false;
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                Log.i("soyao1", "CONNECTIVITY_ACTION");
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if (activeNetwork != null) { // connected to the internet
                    if (activeNetwork.isConnected()) {
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            // connected to wifi
                            wifiConnected = true;
                            Log.e("soyao4", "当前WiFi连接可用 ");

                            //网络连接正常
                            if (listener != null) {
                                listener.onConnectionChanged(true, 1);
                            }
                        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // connected to mobile
                            mobileConnected = true;
                            Log.e("soyao4", "当前移动网络连接可用 ");

                            //网络连接正常
                            if (listener != null) {
                                listener.onConnectionChanged(true, 2);
                            }
                        }
                    } else {
                        // A known but disconnected network is treated like no network: DeviceInfo
                        // is reset to type 3 level 0 and the listener gets (false, 3).
                        wifiConnected = false;
                        mobileConnected = false;
                        Log.e("soyao4", "当前没有网络连接，请确保你已经打开网络 ");

                        //网络连接不可用
                        resetSignal();
                        if (listener != null) {
                            listener.onConnectionChanged(false, 3);
                        }
                    }
                } else {  // not connected to the internet
                    wifiConnected = false;
                    mobileConnected = false;
                    //网络连接异常
                    resetSignal();
                    Log.e("soyao4", "当前没有网络连接，请确保你已经打开网络 ");

                    if (listener != null) {
                        listener.onConnectionChanged(false, 3);
                    }
                }
            }
            if (TextUtils.equals(intent.getAction(), WifiManager.RSSI_CHANGED_ACTION)){
                // The level is written to DeviceInfo as Wi-Fi even when Wi-Fi is not connected,
                // but the listener only hears about it while wifiConnected is true.
                int wifiLevel = readWifiLevel(context);
                //网络强度变化
                updateSignal(1, wifiLevel);
                if (listener != null && wifiConnected ) {
                    listener.onSignalChanged(1, wifiLevel);
                }
            }
        }

        //返回当前WiFi信号等级(0~4)，未连接时为0
        public int readWifiLevel(Context context) {
            WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo currentWifi = mWifiManager.getConnectionInfo();
            int level=0;
            // A null BSSID means no access point is associated, so the level stays 0; otherwise
            // the RSSI is mapped onto five buckets, 0 to 4.
            if (currentWifi.getBSSID() != null) {
                int rssi = currentWifi.getRssi();
                // Calculate signal level in the course of 5 levels
                level = WifiManager.calculateSignalLevel(currentWifi.getRssi(), 5);
            }
            return level ;
        }

    }

    boolean mobileConnected;
    private boolean wifiConnected;
    /**
     * One listener, replaced by setListener and possibly null, so every notification is
     * null-checked.
     */
    DispatchUtils listener;

    public void setListener(DispatchUtils listener) {
        this.listener = listener;
    }


    public class LocalBinder extends Binder {
        public SignalStrengthService getService() {
            return SignalStrengthService.this;
        }
    }

    /**
     * circle becomes DeviceInfo's network type, using the same 1/2/3 codes as the listener.
     */
    final void updateSignal(int circle, int level) {
        DeviceInfo.getInstance().setNetworkType(circle);
        DeviceInfo.getInstance().setSignalLevel(level);
    }

    private void resetSignal() {
        DeviceInfo.getInstance().setNetworkType(3);
        DeviceInfo.getInstance().setSignalLevel(0);
    }

    /**
     * Maps a dBm value to a 0-4 bar level where higher is stronger: -80 is not above -75 but is
     * above -85, giving 3, and -100 or below gives 0.
     */
    private int rssiToLevel(int GsmSignalStrength) {

        if (GsmSignalStrength > -75) {
            return 4;
        } else if (GsmSignalStrength > -85) {
            return 3;
        } else if (GsmSignalStrength > -95) {
            return 2;
        } else if (GsmSignalStrength > -100) {
            return 1;
        }

        return 0;
    }

    /**
     * Uses the reverse scale, 1 strongest to 4 weakest, with 0 for -120 and below: -80 gives 2 and
     * -110 gives 4.
     */
    final int rssiToStrength(int ss) {
        if (ss > -75) {
            return 1;
        } else if (ss > -85) {
            return 2;
        } else if (ss > -95) {
            return 3;
        } else if (ss > -120) {
            return 4;
        }
        return 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is not read.
        return START_STICKY;
    }
}
