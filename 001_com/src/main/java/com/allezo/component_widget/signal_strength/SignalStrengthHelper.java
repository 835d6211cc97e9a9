/*
 * Reads the current signal strength on demand. getCurrentNetDBM checks the active connection and
 * returns the wifi RSSI when it is wifi, and a cell dBm reading otherwise. The mobile reading
 * walks every cell info entry and needs the coarse location permission; the wifi reading goes
 * through WifiManager. One process-wide instance keeps the Context it was first given. When the
 * needed permission, manager or info is unavailable, the result is -1.
 */
package com.allezo.component_widget.signal_strength;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * 获取信号强度
 */
public class SignalStrengthHelper {
    /**
     * Internal codes returned by getNetWorkType; they differ from the NetWorkStateConfig values.
     */
    private static final int NETWORKTYPE_WIFI = 0;
    private static final int NETWORKTYPE_4G = 1;
    private static final int NETWORKTYPE_2G = 2;
    private static final int NETWORKTYPE_NONE = 3;
    private static volatile SignalStrengthHelper instance;
    private Context mContext;

    private SignalStrengthHelper(Context context) {
        this.mContext = context;

    }

    /**
     * Creates the instance lazily on the first call; later callers get the instance that holds the
     * first caller's Context, and their own Context is ignored.
     */
    public static SignalStrengthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SignalStrengthHelper(context);
        }
        return instance;
    }

    /**
     * 获取Mobile信号强度
     *
     * @return 信号强度
     */
    private int getMobileDbm() {
        // -1 stays as the result when the permission is missing, the API level is below 17, or no
        // cell info list is returned.
        int dbm = -1;
        //检测权限
        if (ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) return dbm;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
            if (null != cellInfoList) {
                // Each matching entry overwrites dbm, so the result is the reading of the last
                // GSM, CDMA, LTE or WCDMA entry in the list; other cell kinds leave it unchanged.
                for (CellInfo cellInfo : cellInfoList) {
                    if (cellInfo instanceof CellInfoGsm) {
                        dbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                    } else if (cellInfo instanceof CellInfoCdma) {
                        dbm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                    } else if (cellInfo instanceof CellInfoLte) {
                        dbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                    }
                    //api18以上 WCDMA
                    if (Build.VERSION.SDK_INT >= 18) {
                        // CellInfoWcdma exists only from API 18, so the version check guards this
                        // branch on older devices.
                        if (cellInfo instanceof CellInfoWcdma) {
                            dbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                        }
                    }
                }
            }
        }
        return dbm;
    }

    /**
     * 获取当前网络类型
     */
    private int getNetWorkType() {
        // No active network, or one that is not connected, yields NETWORKTYPE_NONE; a connected
        // network is classified by its type name, ignoring case.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
            return NETWORKTYPE_NONE;
        }
        final String typeName = mNetworkInfo.getTypeName();
        if (typeName.equalsIgnoreCase("WIFI")) {
            return NETWORKTYPE_WIFI;
        } else if (typeName.equalsIgnoreCase("MOBILE")) {
            // Only LTE counts as fast; every other mobile type, including the 3G kinds, is
            // reported as NETWORKTYPE_2G.
            return isFastMobileNetwork() ? NETWORKTYPE_4G : NETWORKTYPE_2G;
        }
        // Any other type name returns -1, which matches no NETWORKTYPE constant.
        return -1;
    }

    /**
     * 获取WIFI信号强度
     */
    private int getWifiRSSI() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return -1;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) return -1;
        return wifiInfo.getRssi();
    }

    /**
     * 判断是否是LTE网络
     */
    private boolean isFastMobileNetwork() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    /**
     * NETWORKTYPE_NONE and the -1 case also take the mobile branch, so with no connection the
     * result is a cell dBm if any cell entry is reported, else -1.
     */
    public int getCurrentNetDBM() {
        if (getNetWorkType() == NETWORKTYPE_WIFI) return getWifiRSSI();
        else {
            return getMobileDbm();
        }
    }

}
