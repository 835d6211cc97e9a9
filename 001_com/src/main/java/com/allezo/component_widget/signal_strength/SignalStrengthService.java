/*
 * Background service that watches wifi and mobile connectivity and signal changes, turns them into
 * a level from 0 to 4, stores the latest type and level in SignalStrengthCache and forwards them
 * to one NetWorkStateListener. Clients bind through NetWorkStateBinder and set the listener with
 * setNetWorkStateListener. 500 ms after onCreate it registers WifiRssiReceiver for connectivity
 * and wifi broadcasts, plus a PhoneStateListener for signal strengths; onDestroy undoes both. The
 * receiver sets mobileIsConnect and wifiIsConnect on each connectivity broadcast. Those flags
 * decide whether signal updates reach the listener, while the cache is written either way.
 */
package com.allezo.component_widget.signal_strength;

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
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import app.concurrent.DeviceUtils;

/**
 * 信号强度检测 Service
 */
public class SignalStrengthService extends Service {

    //获取数据信号变化的广播接收
    private WifiRssiReceiver wifiRssiReceiver;

    //帮助我去检测网络信号强度的帮助类
    private TelephonyManager telephonyManager;

    /**
     * Set only by WifiRssiReceiver on CONNECTIVITY_ACTION; until the first such broadcast both
     * stay false and no signal level is forwarded.
     */
    private boolean mobileIsConnect;
    private boolean wifiIsConnect;

    /**
     * Null until a client binds and calls setNetWorkStateListener, and set back to null on unbind;
     * every forward checks it first.
     */
    private NetWorkStateListener netWorkStateListener;
    /**
     * The no-argument constructor uses the looper of the thread that builds the service, which for
     * a Service is the main thread.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return new NetWorkStateBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtils.startForegroundCompat(this);
        // Listeners are registered after a 500 ms delay. onDestroy removes the pending runnable,
        // so a service torn down sooner never registers them.
        handler.postDelayed(runnable, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the pending runnable is removed first, the null checks in the two stop methods
        // cover the case where it never ran.
        handler.removeCallbacks(runnable);
        stopPhoneStateListener();
        unregisterReceiverWifi();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here.
        return START_STICKY;
    }

    /**
     * 获取网络状况
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            registerReceiverWifi();
            startPhoneState();
        }
    };

    /**
     * 监听网络信号强度的变化
     */
    private void startPhoneState() {
        if (telephonyManager == null) {
            // The manager is fetched once and kept, so stopPhoneStateListener unregisters from the
            // same instance.
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Only signal strength events are requested, so this registration does not trigger the
        // cell location, data connection or service state callbacks below.
        telephonyManager.listen(netPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * 注册一些网络广播
     */
    private void registerReceiverWifi() {
        if (wifiRssiReceiver == null) {
            wifiRssiReceiver = new WifiRssiReceiver();
        }
        // Only CONNECTIVITY_ACTION and RSSI_CHANGED are handled in onReceive; the two other wifi
        // actions are delivered but match neither check.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
        // unregisterReceiverWifi is the matching call in onDestroy.
        registerReceiver(wifiRssiReceiver, intentFilter);
    }


    //对当前的网络信号强度进行监听
    private PhoneStateListener netPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCellLocationChanged(CellLocation location) {
            int cid;//手机连接当前的基站
            //如果是2g 时候使用网络地址对象
            if (location instanceof GsmCellLocation) {
                cid = ((GsmCellLocation) location).getCid();
            } else if (location instanceof CdmaCellLocation) {
                //如果是3g 与4g时候
                cid = ((CdmaCellLocation) location).getBaseStationId();
            }
        }

        // 根据网络类型把信号强度转换为等级
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // The LTE value is parsed from the tenth space-separated token of the object's text
            // form; if there are fewer tokens or the token is not an integer, the exception is
            // swallowed and 0 is kept.
            String mSignalSt = signalStrength.toString();
            String[] list = mSignalSt.split(" ");
            int lteSignalStrength = 0;
            try {
                lteSignalStrength = Integer.parseInt(list[9]);
            } catch (Exception e) {
            }

            int gsmSignalStrength = signalStrength.getGsmSignalStrength();
            // GSM ASU to dBm: for example asu 20 gives -113 + 40 = -73, which dbmToLevel turns
            // into level 4.
            int dbm = -113 + 2 * gsmSignalStrength;

            // The network type picks one of three conversions: LTE uses the parsed token, the UMTS
            // and HSPA family uses the dBm derived from ASU, and every other type maps ASU to a
            // level directly.
            final int networkType = telephonyManager.getNetworkType();
            if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {//lte
                saveState(NetWorkStateConfig.MOBILE_NETWORK, dbmToLteLevel(lteSignalStrength));
                if (netWorkStateListener != null && mobileIsConnect)
                    netWorkStateListener.onSignalStrength(NetWorkStateConfig.MOBILE_NETWORK, dbmToLteLevel(lteSignalStrength));
            } else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA ||
                    telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA ||
                    telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA ||
                    telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {//3g
                saveState(NetWorkStateConfig.MOBILE_NETWORK, dbmToLevel(dbm));
                if (netWorkStateListener != null && mobileIsConnect)
                    netWorkStateListener.onSignalStrength(NetWorkStateConfig.MOBILE_NETWORK, dbmToLevel(dbm));
            } else {//其他网络按 asu 计算
                int asu = signalStrength.getGsmSignalStrength();
                int level = 0;
                // Negative ASU, or ASU of 99 and above, gives 0; for example asu 10 falls in the 8
                // to 15 band and gives 3, and asu 3 gives 1.
                if (asu < 0 || asu >= 99) level = 0;
                else if (asu >= 16) level = 4;
                else if (asu >= 8) level = 3;
                else if (asu >= 4) level = 2;
                else level = 1;
                // The cache is written before the connected check, so a mobile reading replaces
                // whatever type and level were stored, even while wifi is the active connection.
                saveState(NetWorkStateConfig.MOBILE_NETWORK, level);
                if (netWorkStateListener != null && mobileIsConnect)
                    netWorkStateListener.onSignalStrength(NetWorkStateConfig.MOBILE_NETWORK, level);
            }

            super.onSignalStrengthsChanged(signalStrength);
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
            super.onDataConnectionStateChanged(state);
            String a = "onDataConnectionStateChanged:" + state;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            String a = "onServiceStateChanged:" + serviceState.getState();

        }
    };

    /**
     * 把 dbm 转换为信号等级
     */
    private int dbmToLevel(int dbm) {
        int level;
        // Thresholds are exclusive: -85 is not above -85, so it gives 2, and -100 gives 0.
        if (dbm > -75) level = 4;
        else if (dbm > -85) level = 3;
        else if (dbm > -95) level = 2;
        else if (dbm > -100) level = 1;
        else level = 0;
        return level;
    }

    /**
     * 把 LTE 的 dbm 转换为信号等级
     */
    private int dbmToLteLevel(int dbm) {
        // Higher is stronger, as in dbmToLevel: -70 gives 4 and -100 gives 1, while -120 or below
        // gives 0.
        int level;
        if (dbm > -75) level = 4;
        else if (dbm > -85) level = 3;
        else if (dbm > -95) level = 2;
        else if (dbm > -120) level = 1;
        else level = 0;
        return level;
    }

    /**
     * 保存数据
     *
     * @param type 网络类型
     */
    private void saveState(int type, int level) {
        SignalStrengthCache.putSignalStrengthType(getApplicationContext(), type);
        SignalStrengthCache.putSignalStrength(getApplicationContext(), level);
    }

    private void clearState() {
        // clearState stores UNKNOW_NETWORK with level 0, so a helper that seeds its icon from the
        // cache afterwards shows the empty wifi icon.
        SignalStrengthCache.putSignalStrengthType(getApplicationContext(), NetWorkStateConfig.UNKNOW_NETWORK);
        SignalStrengthCache.putSignalStrength(getApplicationContext(), 0);
    }

    private void stopPhoneStateListener() {
        if (telephonyManager != null) {
            // LISTEN_NONE removes every registration of this listener.
            telephonyManager.listen(netPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void unregisterReceiverWifi() {
        if (wifiRssiReceiver != null) {
            // The receiver exists only after the runnable has run, which is also when it was
            // registered.
            unregisterReceiver(wifiRssiReceiver);
        }
    }

    /**
     * 接收网络状态变化的广播
     */
    public class WifiRssiReceiver extends BroadcastReceiver {
        private static final String TAG = "soyao4";
        private static final String TAG1 = "soyao1";

        /**
         * Returns 0 when there is no BSSID; otherwise calculateSignalLevel sorts the RSSI into 5
         * steps, numbered 0 to 4.
         */
        public int getStrengthLevels(Context context) {
            int strengthLevels = 0;
            int MAX_WIFI_LEVEL = 5;
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getBSSID() != null) {
                // signal level is a value between 0 and the number provided.
                wifiInfo.getRssi();
                strengthLevels = WifiManager.calculateSignalLevel(wifiInfo.getRssi(),
                        MAX_WIFI_LEVEL);
            }
            return strengthLevels;
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Both flags are reset first, so an active connection that is neither wifi nor mobile
            // leaves both false and sends no callback.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                mobileIsConnect = false;
                wifiIsConnect = false;

                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE.
                        if (networkInfo.getType() == 1) {
                            wifiIsConnect = true;
                            //当前wifi连接可用
                            if (netWorkStateListener != null)
                                netWorkStateListener.onConnectState(true, NetWorkStateConfig.WIFI_NETWORK);


                        } else if (networkInfo.getType() == 0) {
                            mobileIsConnect = true;
                            //当前移动网络连接可用
                            if (netWorkStateListener != null)
                                netWorkStateListener.onConnectState(true, NetWorkStateConfig.MOBILE_NETWORK);
                        }
                    } else {
                        // A network that is disconnected or absent clears the cache and reports
                        // UNKNOW_NETWORK, which the listener shows as the empty wifi icon.
                        wifiIsConnect = false;
                        mobileIsConnect = false;
                        //当前网络连接不可用
                        clearState();
                        if (netWorkStateListener != null)
                            netWorkStateListener.onConnectState(false, NetWorkStateConfig.UNKNOW_NETWORK);
                    }
                } else {
                    wifiIsConnect = false;
                    mobileIsConnect = false;
                    clearState();
                    if (netWorkStateListener != null)
                        netWorkStateListener.onConnectState(false, NetWorkStateConfig.UNKNOW_NETWORK);
                }
            }

            //监听wifi的信号强度
            if (TextUtils.equals(intent.getAction(), "android.net.wifi.RSSI_CHANGED")) {
                // RSSI broadcasts are saved as the wifi level even when wifi is not the active
                // connection, but they are forwarded only while wifiIsConnect is true.
                int strengthLevels = getStrengthLevels(context);
                //数据变化(即WIFI信道变化的时候显示图标)
                saveState(NetWorkStateConfig.WIFI_NETWORK, strengthLevels);

                if (netWorkStateListener != null && wifiIsConnect)
                    netWorkStateListener.onSignalStrength(NetWorkStateConfig.WIFI_NETWORK, strengthLevels);
            }
        }
    }

    /**
     * WifiSlotViewHelper calls this on connect, and with null on unbind. Only one listener is
     * kept, so a second client replaces the first.
     */
    public void setNetWorkStateListener(NetWorkStateListener netWorkStateListener) {
        this.netWorkStateListener = netWorkStateListener;
    }

    /**
     * 返回 Service 实例的 Binder
     */
    public class NetWorkStateBinder extends Binder {
        public SignalStrengthService getService() {
            return SignalStrengthService.this;
        }
    }
}
