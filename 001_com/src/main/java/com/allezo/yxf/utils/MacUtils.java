/*
 * Finds the device's MAC address for Wi-Fi (wlan0) or Ethernet (eth0). It tries, in order, the
 * interface's address file under sysfs, the NetworkInterface list, and, for Wi-Fi, the WifiManager
 * connection info. getMacEntry and its private helpers normalize each candidate so that
 * placeholder addresses count as missing. getEthernetMac and getWlanMac only trim and upper-case
 * what they find.
 */
package com.allezo.yxf.utils;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import app.log.Logger;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MacUtils {

    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public static AbstractMap.SimpleEntry<String, String> getMacEntry(Context context) {
        String wifiMac = getWifiMac(context);
        if (!TextUtils.isEmpty(wifiMac)) {
            return new AbstractMap.SimpleEntry<>("wifiMac", wifiMac);
        }
        String ethernetMac = findEthernetMac();
        if (!TextUtils.isEmpty(ethernetMac)) {
            return new AbstractMap.SimpleEntry<>("ethernetMac", ethernetMac);
        }
        return null;
    }

    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public static String getEthernetMac() {
        String mac = readMacFile(Net.ETHERNET);
        if (TextUtils.isEmpty(mac)) {
            // 如果文件中获取的为null，那么通过 NetworkInterface 获取
            mac = getMacFromInterface(Net.ETHERNET);
        }
        return !TextUtils.isEmpty(mac) ? mac.trim().toUpperCase(Locale.ENGLISH) : mac;
    }

    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public static String getWlanMac(Context context) {
        String mac = readMacFile(Net.WLAN);
        if (TextUtils.isEmpty(mac)) {
            mac = getMacFromInterface(Net.WLAN);
        }
        if (TextUtils.isEmpty(mac)) {
            mac = getWifiInfoMac(context);
        }
        return !TextUtils.isEmpty(mac) ? mac.trim().toUpperCase(Locale.ENGLISH) : mac;
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    private static String getWifiManagerMac(Context context) {
        String mac = normalizeMac(getWifiInfoMac(context));
        Logger.debug("getWifiMacAddressByWifiManager,check : " + mac);
        return mac;
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    private static String getWifiInfoMac(Context context) {
        if (context == null) {
            Logger.warn("getWifiMacAddressByWifiManager context == null");
            return null;
        }
        // Uses the application context for the Wi-Fi service. The connection info may be null when
        // Wi-Fi is off.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        if (wi == null) {
            Logger.warn("getWifiMacAddressByWifiManager connectionInfo == null");
            return null;
        }
        String macAddress = wi.getMacAddress();
        Logger.debug("getWifiMacAddressByWifiManager,macAddress : " + macAddress);
        return macAddress;
    }

    /**
     * NetworkInterface lookup with the result normalized and both raw and checked values logged.
     */
    private static String getInterfaceMac(Net net) {
        String macAddress = getMacFromInterface(net);
        Logger.debug("getMacAddressByNetworkInterface, net : " + net + ",macAddress : " + macAddress);
        String check = normalizeMac(macAddress);
        Logger.debug("getMacAddressByNetworkInterface, net : " + net + ",check : " + check);
        return check;
    }

    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private static String getWifiMac(Context context) {
        // Each step is normalized, so a placeholder from one source lets the next source be tried.
        String mac = readMac(Net.WLAN);
        if (TextUtils.isEmpty(mac)) { // 如果文件中获取的为null，那么通过 NetworkInterface 获取
            mac = getInterfaceMac(Net.WLAN);
        }
        if (TextUtils.isEmpty(mac)) {// 如果通过 NetworkInterface 获取的为null，那么通过 WifiManager 获取相关信息
            mac = getWifiManagerMac(context);
        }
        return mac;
    }

    /**
     * Trims and upper-cases the address. Empty input, the all-zero address and 02:00:00:00:00:00
     * all give null, so callers can treat them as missing.
     */
    public static String normalizeMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        String macAddress = mac.trim();
        if (macAddress.equals("02:00:00:00:00:00")) {
            return null;
        }
        if (macAddress.equals("00:00:00:00:00:00")) {
            return null;
        }
        return macAddress.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Ties each network type to its Linux interface name, which is used both for the sysfs path
     * and for the NetworkInterface name match.
     */
    enum Net {
        WLAN("wlan0"),
        /** 网线 */
        ETHERNET("eth0");

        private String interfaceName;

        Net(String interfaceName) {
            this.interfaceName = interfaceName;
        }
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    private static String getMacFromInterface(Net net) {
        try {
            // Scans every interface and matches its name to the wanted one, ignoring case.
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            if (networkInterfaces == null) {
                return null;
            }
            for (NetworkInterface nif : networkInterfaces) {
                String name = nif.getName();
                if (TextUtils.isEmpty(name) || !name.equalsIgnoreCase(net.interfaceName)) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                // When the matching interface has no hardware address, the method returns null
                // right away and does not look at later interfaces.
                if (macBytes == null || macBytes.length == 0) {
                    return null;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is printed as two upper-case hex digits followed by a colon. The
                    // bytes {0x0A, 0xFF} become "0A:FF:", and the trailing colon is removed below.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    @RequiresPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    private static String readMacFile(Net net) {
        // Reads the interface's address file, for example wlan0/address, under the sysfs network
        // class folder. The content is returned raw, with no trimming.
        String absolutePath = "/sys/class/net/" + net.interfaceName + "/address";
        String content = AppUtils.readTextFile(new File(absolutePath));
        Logger.debug("getMacAddressByFile,absolutePath : " + absolutePath + ",content : " + content);
        return content;
    }

    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private static String findEthernetMac() {
        String mac = readMac(Net.ETHERNET);
        if (TextUtils.isEmpty(mac)) {
            mac = getInterfaceMac(Net.ETHERNET);
        }
        return mac;
    }

    @RequiresPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    private static String readMac(Net net) {
        // File lookup whose result is normalized, so a placeholder in the file counts as missing.
        String macAddress = readMacFile(net);
        String check = normalizeMac(macAddress);
        Logger.debug("getMacAddressByFile,absolutePath : ,check : " + check);
        return check;
    }

}
