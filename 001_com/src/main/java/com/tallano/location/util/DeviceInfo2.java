/*
 * Collects device, SIM and Wi-Fi identifiers and build properties, and keeps SDK values in the
 * private preferences file com.tallano.location.appkey. Telephony and Wi-Fi lookups swallow their
 * exceptions, so a caller can get an empty string or null and must handle both. getUniqueId takes
 * its id from a file in external storage when storage permission is held, and otherwise from
 * preferences under SP_KEY_LAST_DEVICEID, which saveLastDeviceId also writes. getImsi tries four
 * lookup routes in a fixed order. The custom id lives in a static field, which resolveCustomId
 * checks and fills, falling back to the last saved value.
 */
package com.tallano.location.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public final class DeviceInfo2 {

    /**
     * Process-wide current custom id, empty at start; it is not persisted by itself, and
     * saveCustomId stores a value under SP_KEY_LAST_CUSTOMID separately.
     */
    private static String customId="";

    /**
     * Sets the field with no checks; resolveCustomId is the path that checks length and characters
     * first.
     */
    public  static void setCustomId(String customId){
        DeviceInfo2.customId = customId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Stays empty if the lookup throws, but becomes null when no TelephonyManager is returned,
        // so callers see two different "no value" results.
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm == null ? null : tm.getDeviceId();
        } catch (Throwable t) {
        }
        return deviceId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimOperatorName(Context context) {
        String simOperatorName = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same rule as getImei: empty when the call throws, null when the service is missing.
            simOperatorName = tm == null ? null : tm.getSimOperatorName();
        } catch (Exception e) {
        }
        return simOperatorName;
    }

    /**
     * The permission check picks the store, and the two stores are independent: the file id and
     * the preferences id can differ, so the result can change when the permission is granted or
     * revoked.
     */
    public static String getUniqueId(Context context) {
        if (NetworkUtils.hasStoragePermission(context))
            return readOrCreateUuidFile(context);
        else
            return getOrCreatePrefsUuid(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        String number = "";
        try {
            // There is no null check on the service here; a null manager throws
            // NullPointerException, and the catch turns that into the empty result.
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (Exception e) {
        }
        return number;
    }

    public static String getLastCustomId(Context context) {
        return context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).getString("SP_KEY_LAST_CUSTOMID", "");
    }

    public static String getLastDeviceId(Context context) {
        return context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).getString("SP_KEY_LAST_DEVICEID", "");
    }

    /**
     * Stores wall-clock milliseconds; getDeviceIdModifyTime returns 0 until this has run once.
     */
    public static void saveDeviceIdModifyTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).edit();
        editor.putLong("device_id_modify", System.currentTimeMillis());
        editor.apply();
    }

    public static long getDeviceIdModifyTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE);
        return prefs.getLong("device_id_modify",0);
    }

    /**
     * Returns an empty string until saveJarMd5 has stored a value; the two update-time getters
     * below return 0 in the same case.
     */
    public static String getJarMd5(Context context) {
        return context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).getString("SP_KEY_JAR_MD5", "");
    }

    public static long getLastUpdateTime(Context context) {
        return context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).getLong("SP_KEY_LAST_UPDATE", 0);
    }

    public static long getLastUpdateFailTime(Context context) {
        return context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).getLong("SP_KEY_LAST_UPDATE_FAIL", 0);
    }

    @SuppressLint("MissingPermission")
    public static String getSubscriberId(Context context) {
        String subscriberId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
        }
        return subscriberId;
    }

    @SuppressLint("MissingPermission")
    public static String getMacAddress(Context context) {
        // The service is taken from the application context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiManager != null) {
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception e) {
            }
        }
        // A reported address equal to 02:00:00:00:00:00 is discarded. The code then tries the
        // wlan0 interface and, if that gives nothing, the sysfs address file.
        if (wifiInfo != null && "02:00:00:00:00:00".equals(wifiInfo.getMacAddress())) {
            try {
                String result = getWlanMacAddress();
                if (!TextUtils.isEmpty(result))
                    return result;
                return readWlanAddressFile(wifiManager);
            } catch (Exception e) {
                return "";
            }
        } else {
            // Any other case returns the reported address, or an empty string when there is no
            // info or no address.
            return (wifiInfo == null || wifiInfo.getMacAddress() == null) ? "" : wifiInfo.getMacAddress();
        }
    }

    /**
     * Routes are tried in a fixed order: hidden TelephonyManager overloads, the PhoneFactory
     * service for index 1, MSimTelephonyManager, and the "phone2" service. The first non-empty
     * candidate ends the search. The candidate is lower-cased and trimmed, then compared with
     * getSubscriberId, and a match returns empty without trying later routes. Example: a candidate
     * " ABC" and a default id "abc" give an empty result. Any Throwable, including a permission
     * failure, also gives empty.
     */
    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        try {
            String imsi = getSubscriberIdReflect(context);
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.toLowerCase().trim().equals(getSubscriberId(context))) {
                    return "";
                } else {
                    return imsi;
                }
            }
            imsi = getImsiBySlot(context);
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.toLowerCase().trim().equals(getSubscriberId(context))) {
                    return "";
                } else {
                    return imsi;
                }
            }
            imsi = getMsimSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.toLowerCase().trim().equals(getSubscriberId(context))) {
                    return "";
                } else {
                    return imsi;
                }
            }
            imsi = getImsiSim2(context);
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.toLowerCase().trim().equals(getSubscriberId(context))) {
                    return "";
                } else {
                    return imsi;
                }
            }
            return "";
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    @SuppressLint("MissingPermission")
    public static String getImsiBySlot(Context context) {
        String imsi = "";
        try {
            // getServiceName is invoked as a static method, so the class object passed as receiver
            // is ignored. The name it returns for index 1 is looked up like an ordinary system
            // service.
            Class cls = Class.forName("com.android.internal.telephony.PhoneFactory");
            Method method = cls.getMethod("getServiceName", String.class, int.class);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService((String) method.invoke(cls, Context.TELEPHONY_SERVICE, 1));
            imsi = telephonyManager == null ? null : telephonyManager.getSubscriberId();
        } catch (Exception e) {
        }
        return imsi;
    }

    @SuppressWarnings("ResourceType")
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getImsiSim2(Context context) {
        String imsi = "";
        // Exceptions here are not caught and go to the caller; getImsi catches Throwable. A
        // manager that returns null makes the result null.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone2");
        if (telephonyManager != null) imsi = telephonyManager.getSubscriberId();
        return imsi;
    }

    /**
     * If the WZUUID file exists, its whole content is the id, so an existing empty file yields an
     * empty id. Otherwise a new random UUID is written to a new file. When the file can't be
     * created, or any step throws, the preferences UUID is used instead.
     */
    private static String readOrCreateUuidFile(Context context) {
        File RFID = new File(Environment.getExternalStorageDirectory() + File.separator + "WZUUID");
        StringBuilder RFIDValue = new StringBuilder();
        FileWriter mFileWriter = null;
        try {
            if (RFID.exists()) {
                FileReader mFileReader = new FileReader(RFID);
                int c;
                while ((c = mFileReader.read()) != -1) {
                    RFIDValue.append((char) c);
                }
                mFileReader.close();
                return RFIDValue.toString();
            } else {
                String uuid = UUID.randomUUID().toString();
                if (RFID.createNewFile()) {
                    mFileWriter = new FileWriter(RFID);
                    mFileWriter.write(uuid);
                    RFIDValue.append(uuid);
                    return RFIDValue.toString();
                }
                return getOrCreatePrefsUuid(context);
            }
        } catch (Throwable t) {
            return getOrCreatePrefsUuid(context);
        } finally {
            // The writer is closed here, which also flushes the written UUID; without this close
            // the file could be left empty while the UUID is still returned.
            if (mFileWriter != null) {
                try {
                    mFileWriter.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Shares the SP_KEY_LAST_DEVICEID key with saveLastDeviceId and getLastDeviceId, so any saved
     * device id is returned here. A new random UUID is created and stored only when that key is
     * empty.
     */
    private static String getOrCreatePrefsUuid(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE);
        String uuid = pref.getString("SP_KEY_LAST_DEVICEID", "");
        if (!TextUtils.isEmpty(uuid))
            return uuid;
        uuid = UUID.randomUUID().toString();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SP_KEY_LAST_DEVICEID", uuid);
        editor.apply();
        return uuid;
    }

    /**
     * Looks up a getSubscriberId overload that takes an int, and falls back to one that takes a
     * long. Only the int overload is ever invoked, for indexes 0 to 8. Non-null results go into a
     * set, so repeated values collapse.
     */
    private static String getSubscriberIdReflect(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return "";

        Class<?> tmCls = tm.getClass();
        Method method = null;
        boolean hasSub = false;
        try {
            method = tmCls.getDeclaredMethod("getSubscriberId", int.class);
            hasSub = true;
        } catch (NoSuchMethodException e) {
        }

        try {
            if (method == null)
                method = tmCls.getDeclaredMethod("getSubscriberId", long.class);
        } catch (NoSuchMethodException e) {
        }

        if (method == null)
            return "";

        Set<String> imsis = new HashSet<>();
        Object ob_id = null;
        if (hasSub) {
            for (int i = 0; i < 9; i++) {
                try {
                    ob_id = method.invoke(tm, i);

                } catch (Exception e) {
                }
                if (ob_id != null) {
                    imsis.add(ob_id.toString());
                }
            }
        }
        // Returns the first element in HashSet iteration order, which is unspecified. With several
        // distinct values, which one comes back is not fixed.
        String str = "";
        try {
            Iterator<String> it = imsis.iterator();
            while (it.hasNext()) {
                str = it.next();
                break;
            }
        } catch (Exception e) {
        }
        return str;
    }

    public static String getCustomId() {
        return customId;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint("HardwareIds")
    public static String getSerial() {
        return Build.SERIAL;
    }

    public static void saveJarMd5(Context context, String jarMd5) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).edit();
        editor.putString("SP_KEY_JAR_MD5", jarMd5);
        editor.apply();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Scans the interfaces for one named wlan0, ignoring case, and formats its bytes as two-digit
     * uppercase hex joined by colons. Example: the bytes 0x1A and -1 give "1A:FF" once the
     * trailing colon is removed. A null hardware address returns empty at once, and so do a
     * missing wlan0 and any exception.
     */
    private static String getWlanMacAddress() {
        String macSerial = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";
                else {
                    StringBuilder buf = new StringBuilder();
                    for (byte b : mac) {
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    macSerial = buf.toString();
                    break;
                }
            }
        } catch (Exception e) {
        }
        return macSerial;
    }

    public static void saveCustomId(Context context, String customId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).edit();
        editor.putString("SP_KEY_LAST_CUSTOMID", customId);
        editor.apply();
    }

    public static void saveLastDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).edit();
        editor.putString("SP_KEY_LAST_DEVICEID", deviceId);
        editor.apply();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Returns the id that ends up in the static field. Empty or null input clears it. Input over
     * 72 characters, or input with characters outside the pattern, reports error 1011 and restores
     * the id saved by saveCustomId. Example: "user_01" is accepted and "user 01" is rejected for
     * its space. An accepted value is not saved here.
     */
    public static String resolveCustomId(Context context, final String customId){
        if (TextUtils.isEmpty(customId)){
            DeviceInfo2.setCustomId("");
        } else if (customId.length() > 72){
            // 1011: invalid custom id; fall back to the last stored one
            LocationMessenger.getInstance().sendError(1011);
            DeviceInfo2.setCustomId(DeviceInfo2.getLastCustomId(context));
        } else if (customId.length() == 0){
            DeviceInfo2.setCustomId("");
        } else {
            // Pattern.matches needs the whole string to match: only hyphens, ASCII letters, digits
            // and underscores pass.
            String nonAlphaNumeric = "^[-A-Za-z0-9_]*$";
            if (Pattern.matches(nonAlphaNumeric, customId)){
                DeviceInfo2.setCustomId(customId);
            } else {
                LocationMessenger.getInstance().sendError(1011);
                DeviceInfo2.setCustomId(DeviceInfo2.getLastCustomId(context));
            }
        }
        return DeviceInfo2.getCustomId();
    }

    /**
     * Gets an instance through the static getDefault of MSimTelephonyManager. Unlike
     * getSubscriberIdReflect, this method does invoke the long overload when the int one is
     * missing. If the class is absent, each later step throws inside a catch and the result is
     * empty. A failure at any index stops the whole scan with an empty result rather than skipping
     * that index.
     */
    public static String getMsimSubscriberId() {
        Class<?> tmCls = null;
        Object tm = null;
        try {
            tmCls = Class.forName("android.telephony.MSimTelephonyManager");
            Method method = tmCls.getMethod("getDefault");
            tm = method.invoke(null);
        } catch (Exception e) {
        }
        boolean hasSub = false;
        Method method = null;
        try {
            method = tmCls.getMethod("getSubscriberId",int.class);
            hasSub = true;
        } catch (Exception e) {
        }
        try {
            if (method == null)
                method = tmCls.getMethod("getSubscriberId",long.class);
        } catch (Exception e) {
        }

        Set<String> imsis = new HashSet<>();
        Object ob_id = null;
        try {
            if (hasSub) {
                for (int i = 0; i < 9; i++) {
                    ob_id = method.invoke(tm, i);
                    if (ob_id != null) {
                        imsis.add(ob_id.toString());
                    }
                }
            } else {
                for (long i = 0; i < 9; i++) {
                    ob_id = method.invoke(tm, i);
                    if (ob_id != null) {
                        imsis.add(ob_id.toString());
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }

        String str = "";
        try {
            // next() on an empty set throws, which leaves the result empty; as in
            // getSubscriberIdReflect, the order of the set picks the value.
            str = imsis.iterator().next();
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * Stores the given timestamp as-is and reads no clock; the same holds for
     * saveLastUpdateFailTime.
     */
    public static void saveLastUpdateTime(Context context, long timestamp) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).edit();
        editor.putLong("SP_KEY_LAST_UPDATE", timestamp);
        editor.apply();
    }

    public static void saveLastUpdateFailTime(Context context, long timestamp) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.tallano.location.appkey", Context.MODE_PRIVATE).edit();
        editor.putLong("SP_KEY_LAST_UPDATE_FAIL", timestamp);
        editor.apply();
    }

    @SuppressLint("MissingPermission")
    private static String readWlanAddressFile(WifiManager wifiManager) throws Exception {
        String address = "";
        try {
            wifiManager.setWifiEnabled(true);
            File wlanAddressFile = new File("/sys/class/net/wlan0/address");
            if (wlanAddressFile.canRead()) {
                FileInputStream fis = new FileInputStream(wlanAddressFile);
                address = readStream(fis);
                fis.close();
            }
        } catch (Exception e) {
        }

        return address;
    }

    /**
     * Decodes the stream as UTF-8 in reads of up to 2048 chars. The passed stream is always closed
     * in finally, so the caller's own close afterwards is a second close.
     */
    private static String readStream(InputStream is) throws IOException {
        if (is == null) return "";
        String data = "";
        Writer writer = new StringWriter();

        char[] buffer = new char[2048];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            try {
                is.close();
            } catch (Throwable throwable) {
            }
        }
        data = writer.toString();
        return data;
    }
}
