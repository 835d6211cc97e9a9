/*
 * Gathers the device and account attributes the ad service sends, taking credentials and ad slots
 * in the constructor and the rest from setters. Most getters return the stored value when one was
 * set and otherwise a fixed default or a value read live from the platform: build constants,
 * display size, telephony or the Android ID, and network interfaces. getHeight, getWidth and
 * getImei read through mContext when unset, so setContext or setmContext must come first;
 * IMalyanADManager.init does this before reading the getters into its property map. toString
 * prints the raw stored fields, so unset values show as null or -1 rather than their getter
 * fallbacks.
 */
package com.aliyun.iot.malyanadservice.meta;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    /*
     广告SDK所需要的设备基本信息
    */
    private Context mContext;
    private String productKey = null;
    private String deviceName = null;
    private String productSecret = null;
    private String deviceSecret = null;
    private String clientId = null;
    private String deviceToken = null;
    private String oaid = null;
    /**
     * -1 marks network as unset; getNetwork then reports 1, and the same rule applies to
     * deviceType below.
     */
    private int network = -1;
    private int deviceType = -1;
    /**
     * Written only by setMac and shown by toString; getWifiMac ignores it and reads the network
     * interface on every call.
     */
    private String mac = null;
    private String ip = null;
    private String imei = null;
    private String os = null;
    private String osVersion = null;
    private String brand = null;
    private String model = null;
    private String userAgent = null;
    private String height = null;
    private String width = null;
    private String appName = null;
    private String packageName = null;
    /**
     * Held by reference; init hands this same list to the ServiceContext, so later changes to it
     * are seen there too.
     */
    private ArrayList<SlotInfo> slotInfoList;

    /**
     * The parameter order, key, product secret, name, device secret, differs from the field order;
     * the context stays null until setContext is called.
     */
    public DeviceInfo(String productKey, String productSecret, String deviceName, String deviceSecret, ArrayList<SlotInfo> slots) {
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.productSecret = productSecret;
        this.deviceSecret = deviceSecret;
        this.slotInfoList = slots;
    }

    /**
     * Reads the whole stream as UTF-8 text in 2048-char chunks and returns it unchanged, trailing
     * newline included; a null stream gives null, and the stream is closed in the finally block
     * even when reading throws.
     */
    private static String getStringFromStream(InputStream in)throws IOException {
        String result = null;
        if(null != in)  {
            Writer writer = new StringWriter();
            char[] buf = new char[2048];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(in,StandardCharsets.UTF_8));
                int count;
                while((count = reader.read(buf)) != -1) {
                    writer.write(buf, 0,count );
                }

            }finally {
                in.close();
            }
            result = writer.toString();
        }
        return result;
    }

    /**
     * Notes the current Wi-Fi state, switches Wi-Fi on, reads the wlan0 address from sysfs through
     * getStringFromStream, then sets Wi-Fi back.
     */
    private static String getWifiModuleMacByFile(WifiManager wifiManager) throws IOException {
        int wifiStat = wifiManager.getWifiState();
        String mac = null ;
        wifiManager.setWifiEnabled(true); //Enable WIFI temporarily, the previous state is restored below
        File file = new File("/sys/class/net/wlan0/address");
        InputStream inputStream = new FileInputStream(file);
        mac = getStringFromStream(inputStream);
        inputStream.close();
        // Restores enabled only when the saved state was exactly WIFI_STATE_ENABLED, so a state
        // such as WIFI_STATE_ENABLING leaves Wi-Fi off afterwards.
        wifiManager.setWifiEnabled(WifiManager.WIFI_STATE_ENABLED == wifiStat);
        return mac;
    }

    /**
     * Finds the first interface named wlan0, ignoring case, and formats its hardware address;
     * returns null when there is no such interface, no address, or any exception.
     */
    private static String getWifiModuleMacByInterface (){
        try{
            Iterator iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            NetworkInterface networkInterface;
            // Advances until the name matches, returning null once the iterator runs out, so after
            // the loop networkInterface is the wlan0 interface.
            do {
                if(!iterator.hasNext()) {
                    return null;
                }
                networkInterface = (NetworkInterface)iterator.next();
            }while (!networkInterface.getName().equalsIgnoreCase("wlan0"));

            byte[] bytes = networkInterface.getHardwareAddress();

            if(bytes == null) {
                return null;
            }else {
                StringBuilder res = new StringBuilder();
                byte[] address = bytes;
                int length = bytes.length;

                for(int i = 0; i < length; ++i) {
                    byte b = address[i];
                    // %02X prints each byte as two upper-case hex digits, negatives as unsigned,
                    // so bytes 0x0A and -1 give "0A:FF:" before the trailing colon is cut.
                    res.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
                }

                // Guards the zero-length address, where there is no trailing colon to remove and
                // the result is an empty string.
                if(res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }

                return res.toString();
            }
        }catch (Exception ex) {
            return null;
        }
    }

    /**
     * Each getter of this kind returns the stored value when it is non-null and otherwise a fixed
     * default; those defaults are what init sends when nothing was set.
     */
    public String getAppName() {
        return appName != null ? appName : "MalyanAdSDK";
    }

    public String getBrand() {
        return brand != null ? brand : android.os.Build.BRAND;
    }

    public String getClientId() {
        return clientId;
    }

    public Context getContext() {
        return mContext;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public int getDeviceType() {
        // Example: no setDeviceType call leaves -1, so 1 is returned; setDeviceType(3) returns 3.
        return deviceType != -1 ? deviceType:1;
    }

    /**
     * Falls back to the default display's height in pixels as a decimal string, which needs
     * mContext set; a stored height is returned unchanged.
     */
    public String getHeight() {
        if (height != null) {
            return height;
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        String msg = "getHeight:" + size.y;
        return String.valueOf(size.y);
    }

    /**
     * Returns the stored value if set; otherwise below API 26 it uses the telephony device id, and
     * on 26 or later, or when that id is null, the Android ID.
     */
    public String getImei() {
        if (imei != null) {
            return imei;
        }
        int sysVersion = android.os.Build.VERSION.SDK_INT;

        if (sysVersion < 26) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // On API 23 to 25 without READ_PHONE_STATE it returns an empty string instead of
            // falling back to the Android ID.
            if (sysVersion >= 23
                    && PackageManager.PERMISSION_GRANTED != mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            if (tm.getDeviceId() != null) {
                // Inside this branch the SDK level is below 26, so the conditional evaluates to
                // getDeviceId.
                return sysVersion >= 26 ? tm.getImei() : tm.getDeviceId();
            }
        }
        // Fall back to the Android ID when no device id is available
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    public String getIp() {
        return ip != null ? ip : "";
    }

    public String getModel() {
        return model != null ? model : android.os.Build.MODEL;
    }

    public int getNetwork() {
        return network != -1 ? network:1;
    }

    public String getOaid() {
        // Without a stored oaid every device reports the same constant identifier.
        return oaid != null ? oaid : "f3fecefb-755f-ab9d-fff5-790b9dfe49fd";
    }

    public String getOs() {
        return os != null ? os : "Android";
    }

    public String getOsVersion() {
        // Falls back to the numeric API level as a string, for example SDK_INT 28 gives "28".
        return osVersion != null ? osVersion : String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getPackageName() {
        return packageName != null ? packageName : "com.aliyun.iot.malyanadservice";
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductSecret() {
        return productSecret;
    }

    public ArrayList<SlotInfo> getSlotInfoList() {
        return slotInfoList;
    }

    public String getUserAgent() {
        // The fallback is one fixed user agent string, not read from a WebView or the system.
        return userAgent != null ? userAgent : "Mozilla/5.0 (Linux; Android 9; GLK-AL00 Build/HUAWEIGLK-AL00; wv) AppleWebKit/537.36 (KHTML,like Gecko) Version/4.0 Chrome/70.0.3538.64 Mobile Safari/537.36";
    }

    /**
     * Mirrors getHeight for the display width; both need mContext when no value was stored.
     */
    public String getWidth() {
        if (width != null) {
            return width;
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        String msg = "getWidth:" + size.x;
        return String.valueOf(size.x);
    }

    /**
     * Scans interfaces for the first named wlan0 after lower-casing, and formats its hardware
     * address like getWifiModuleMacByInterface; when none is found or its address is null it
     * returns the placeholder 02:00:00:00:00:00.
     */
    public String getWifiMac() {
        Enumeration<NetworkInterface> networkInterfaces = null;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        byte[] mac = null;
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            if (networkInterface == null) {
                continue;
            }
            if (TextUtils.equals("wlan0", networkInterface.getName().toLowerCase())) {
                try {
                    mac = networkInterface.getHardwareAddress();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                // Stops at the first wlan0 even when reading its address failed, so a failed read
                // also ends in the placeholder.
                break;
            }
        }
        if (mac == null) {
            return "02:00:00:00:00:00";
        }
        StringBuilder res = new StringBuilder();
        for (byte b : mac) {
            res.append(String.format("%02X:", b));
        }
        if (res.length() > 0) {
            res.deleteCharAt(res.length() - 1);
        }
        return res.toString();
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * setContext and setmContext both write mContext; init uses setContext.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) { this.mac = mac; }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductSecret(String productSecret) {
        this.productSecret = productSecret;
    }

    public void setSlotInfoList(ArrayList<SlotInfo> slotInfoList) {
        this.slotInfoList = slotInfoList;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setWidth(String width) {
        this.width = width;
    }
    public void setmContext(Context mContext) { this.mContext = mContext; }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "productKey='" + productKey + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", productSecret='" + productSecret + '\'' +
                ", deviceSecret='" + deviceSecret + '\'' +
                ", clientId='" + clientId + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                ", oaid='" + oaid + '\'' +
                ", network=" + network +
                ", deviceType=" + deviceType +
                ", mac='" + mac + '\'' +
                ", ip='" + ip + '\'' +
                ", imei='" + imei + '\'' +
                ", os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", height='" + height + '\'' +
                ", width='" + width + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
