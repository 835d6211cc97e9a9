/*
 * Reports the device's MAC address together with the kind of network it is connected over.
 * getNetworkMacInfo checks the active connection and prefers Ethernet, reading eth0 from the
 * network interfaces. Otherwise it uses getMacAddress, which picks a wlan0 source by Android API
 * level: WifiManager, the sysfs address file or the NetworkInterface list. Several paths fall back
 * to the fixed string "02:00:00:00:00:00" when nothing can be read.
 */
package com.allezo.yixinfa.assist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.allezo.yixinfa.EsApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class MacAddressUtils {

    /**
     * Plain result holder. netType is one of "ethernet", "wifi" or "mobile" as set by
     * getNetworkMacInfo, and macAddress may be null or the fallback string.
     */
    public static class MacAddressBean {
        public String macAddress;

        public String netType;

        @Override
        public String toString() {
            return "MacAddressBean{" +
                    "macAddress='" + macAddress + '\'' +
                    ", netType=" + netType +
                    '}';
        }
    }

    public static MacAddressBean getNetworkMacInfo() {
        ConnectivityManager cm = (ConnectivityManager) EsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active connected network, callers get null and no MAC lookup happens.
        if (activeNetwork == null ||
                !activeNetwork.isConnected()) {
            return null;
        }
        NetworkInfo ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Ethernet is checked first, so a device with both links up reports eth0, not wlan0.
        if (ethernet != null && ethernet.isConnected()) {
            MacAddressBean bean = new MacAddressBean();
            bean.netType = "ethernet";
            bean.macAddress = getEth0MacAddress();
            return bean;
        }
        // The wlan0 MAC is looked up once and reused for both the wifi and the mobile result.
        String macAddress = MacAddressUtils.getMacAddress(EsApplication.getInstance());
        if (wifi != null && wifi.isConnected()) {
            MacAddressBean bean = new MacAddressBean();
            bean.netType = "wifi";
            bean.macAddress = macAddress;
            return bean;
        }
        // Above API 24, any other connected network is reported as mobile with the wlan0 MAC. On
        // API 24 and below, that case yields null.
        if (Build.VERSION.SDK_INT > 24) {
            MacAddressBean bean = new MacAddressBean();
            bean.netType = "mobile";
            bean.macAddress = macAddress;
            return bean;
        }
        return null;
    }

    /**
     * Reached only below API 23. It returns the fallback string when there is no context or
     * WifiManager, and null when getConnectionInfo throws or yields nothing. Otherwise it returns
     * the reported MAC in upper case.
     */
    private static String getWifiMacAddress(Context context) {
        String mac = "02:00:00:00:00:00";
        if (context == null) {
            return mac;
        }
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifiMgr) {
            return mac;
        }
        WifiInfo info = null;
        try {
            info = wifiMgr.getConnectionInfo();
        } catch (Exception ignore) {
        }
        if (null == info) {
            return null;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * 从 /sys/class/net/wlan0/address 读取 mac 地址
     *
     * @return mac
     */
    private static String readWlan0MacFile() {
        String mac = "02:00:00:00:00:00";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            // Only the first line of the file is taken, and an empty file gives null. If opening
            // or reading fails, the fallback string is returned.
            mac = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }

    // 通过网络接口获取 wlan0 的 mac 地址
    private static String getWlan0MacFromInterfaces() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // The interface name is matched case-insensitively. A wlan0 without a hardware
                // address yields an empty string, while no wlan0 or an exception yields the
                // fallback string.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X on a byte prints two upper-case hex digits, negative bytes
                        // included. For example, {0x0A, (byte) 0xFF} builds "0A:FF:", and the
                        // trailing colon is then dropped to give "0A:FF".
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 获取 ‘eth0’ 的 Mac 地址
     */
    public static String getEth0MacAddress() {
        String macAddress = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Unlike the wlan0 lookup, this matches the display name exactly and
                // case-sensitively. With no eth0 interface the result stays null.
                String interfaceName = networkInterface.getDisplayName();
                if (interfaceName == null || !interfaceName.equals("eth0")) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                macAddress = formatMacBytes(mac);
                if (macAddress != null && macAddress.startsWith("0:")) {
                    macAddress = "0" + macAddress;
                }
                break;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public static String getMacAddress(Context context) {
        String mac = "02:00:00:00:00:00";
        // The source is chosen by API level: below 23 WifiManager, from 23 up to but not including
        // 24 the sysfs file, and 24 and above the interface list. For example, on API 23 the
        // result is the first line of /sys/class/net/wlan0/address.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = readWlan0MacFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getWlan0MacFromInterfaces();
        }
        return mac;
    }

    /**
     * Builds lower-case, colon-separated hex with two digits per byte, unlike the upper case of
     * the wlan0 paths. A byte below 0x10 gets a leading zero, and a negative byte is shifted by
     * 256 first, so {0x05, 0x3C, (byte) 0xFF} gives "05:3c:ff".
     */
    private static String formatMacBytes(byte[] mac) {
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < mac.length; idx++) {
            int curByte = mac[idx];
            if (curByte >= 0 && curByte < 0x10) {
                buf.append("0" + Integer.toHexString(curByte));
            } else if (curByte >= 0x10) {
                buf.append(Integer.toHexString(curByte));
            } else {
                curByte += 256;
                buf.append(Integer.toHexString(curByte));
            }
            if (idx != mac.length - 1) {
                buf.append(":");
            }
        }
        return buf.toString();
    }

}
