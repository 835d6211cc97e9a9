/*
 * Exposes device queries and controls for an Android board through one object bound to the Context
 * given at construction. Reads come from build properties, uname, /proc and sysfs files, StatFs,
 * display metrics, network interfaces, ConnectivityManager and storage volumes reached by
 * reflection. Changes go out three ways: action broadcasts with optional extras for another
 * component to act on, writes to system settings, or commands piped into a root shell by
 * systemShell. Silent install and the inner receiver share the static appinstalledflag and the
 * mReceiver field, so the first package event after an install launches that package and then
 * unregisters the receiver.
 */
package com.fenvarel.yf_rk356x_api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.NetworkInfo;
import android.net.NetworkUtils;
import android.net.StaticIpConfiguration;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.system.Os;
import android.system.StructUtsname;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YF_RK356x_API_Manager {
    /**
     * Fixed identifier returned unchanged by yfgetAPIVersion.
     */
    private static final String YF_RK356x_API_VERSION = "YF-RK356x-V1.0-20210603";
    public static String LOG_TAG = "YF_RK356x_API_Manager";
    private static final String FILENAME_PROC_VERSION = "/proc/version";
    /**
     * Shared by all instances and read by AppInstallReceiver. It is set before each silent install
     * and cleared after the first package that launches, so later package events are ignored.
     */
    private static boolean appinstalledflag;
    /**
     * Receiver from the latest silent install; each install call replaces it, and the receiver
     * unregisters whatever this holds once a launch succeeds.
     */
    AppInstallReceiver mReceiver;
    /**
     * Used by formatFileSize. "#0" prints whole numbers, while "#0.#" prints at most one
     * fractional digit and drops a zero fraction, so 1.5 prints as "1.5" and 2.0 as "2".
     */
    private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
    private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.#");
    public Context mcontext;
    public YF_RK356x_API_Manager(Context context) {
        mcontext = context;
    }

    /***
     *************************** device info *************************************
     **/
    public String yfgetAndroidDeviceModel() {
        // 手机的型号 如：Android Device Model : RK3399_ANDROID
        String myAndroidDeviceModel = android.os.Build.MODEL;
        return myAndroidDeviceModel;

    }

    public String yfgetAndroidVersion() {
        String myAndroidVersion = android.os.Build.VERSION.RELEASE;
        return myAndroidVersion;
    }

    /**
     * Reads the ro.serialno system property; SystemProperties.get gives an empty string when it is
     * not set.
     */
    public String yfgetSerialNumber() {
        return SystemProperties.get("ro.serialno");
    }

    public String yfgetKernelVersion() {
        return getFormattedKernelVersion();
    }

    public String getFormattedKernelVersion() {
        return formatKernelVersion(mcontext);
    }

    /**
     * Combines the uname release and version on two lines. The pattern must match the whole
     * version string: group 1 is "#" and its digits, then it skips lazily to the first weekday
     * abbreviation, and group 2 runs from there to the end. For a version "#26 SMP PREEMPT "
     * followed by a weekday and build time, the result is the release, a newline, "#26", a space
     * and the text from the weekday on. It logs and returns null when the pattern does not match.
     */
    public String formatKernelVersion(Context context) {
        Pattern p;
        Matcher m;

        StructUtsname sysinfo = Os.uname();
        if (sysinfo == null) return null;

        // group 1: build number (#26), group 2: build date
        p = Pattern.compile("(#\\d+) (?:.*?)?((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)");
        m = p.matcher(sysinfo.version);
        if (!m.matches()) {
            Log.e(LOG_TAG, "Regex did not match on uname version " + sysinfo.version);
            return null;
        }
        return sysinfo.release + "\n" + m.group(1) + " " + m.group(2);
    }

    /**
     * Returns only the first line of the file, or null for an empty file, using a 256-char buffer.
     * The finally block closes the reader even when reading throws.
     */
    private static String readLine(String filename) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(filename), 256);
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

    public String yfgetFirmwareVersion() {
        String firmwareVersion = SystemProperties.get("ro.build.display.id");
        return firmwareVersion;
    }

    public String yfgetBuildDate() {
        String buildDate = SystemProperties.get("ro.build.date");
        return buildDate;
    }

    public String yfgetRAMSize() {
        String result = null;
        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader("/proc/meminfo"), 8192);
            // The first line of /proc/meminfo is the MemTotal entry in kB, so splitting on
            // whitespace puts the number at index 1. If the file cannot be read, result stays null
            // and the method returns "0GB".
            result = reader.readLine().split("\\s+")[1];
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int RAMSize = 0;
        if (result != null) {
            // Dividing kB by 1024 twice gives GB, and ceil rounds up: 3,900,000 kB is about 3.72
            // GB and becomes "4GB".
            Float RAMSize_f = new Float(Float.valueOf(result).floatValue() / 1024.0F / 1024.0F);
            RAMSize = (int) Math.ceil(RAMSize_f.doubleValue());
        }

        return RAMSize + "GB";
    }

    /**
     * Total size of the partition holding the data directory: block count times block size, both
     * held as long so the product does not overflow int, then formatted with one decimal.
     */
    public String yfgetInternalStorageMemory() {
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());

        // 获取Block的SIZE
        long blockSize = statFs.getBlockSize();

        // 获取BLOCK数量
        long totalBlocks = statFs.getBlockCount();

        return formatFileSize(totalBlocks * blockSize, false);

    }

    /***
     * Formats a content size to be in the form of bytes, kB, MB, or GB.
     * Will return scaled sizes in powers of 1024
     * (i.e. 1 kB = 1024 bytes)
     *
     * @param sizeBytes size value to be formatted, in bytes
     * @param isInteger whether to format as a whole integer or with one decimal place
     */
    public static String formatFileSize(long sizeBytes, boolean isInteger) {
        // Picks the largest unit whose threshold the size reaches and divides by it: 1,610,612,736
        // bytes is at least 1024^3, so it becomes 1.5 and prints "1.5G". Zero and negative sizes
        // fail the first test and land in the K branch, so 0 prints "0K". 1024 * 1024 * 1024 is
        // 1,073,741,824 and still fits in int, so the comparisons do not overflow.
        String suffix = null;

        DecimalFormat df =
                isInteger ? fileIntegerFormat : fileDecimalFormat;

        double result = sizeBytes;
        if (sizeBytes < 1024 && sizeBytes > 0) {
            suffix = "B";
        } else if (sizeBytes < 1024 * 1024) {
            suffix = "K";
            result = result / 1024;
        } else if (sizeBytes < 1024 * 1024 * 1024) {
            suffix = "M";
            result = result / (1024 * 1024);
        } else {
            suffix = "G";
            result = result / (1024 * 1024 * 1024);
        }
        return df.format(result) + suffix;
    }

    /**
     * Same computation as yfgetInternalStorageMemory, but it uses the blocks StatFs reports as
     * available to applications instead of the total.
     */
    public String yfgetAvailableInternalMemorySize() {
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());

        // 获取Block的SIZE
        long blockSize = statFs.getBlockSize();

        // 可使用的Block的数量
        long availableBlocks = statFs.getAvailableBlocks();

        return formatFileSize(availableBlocks * blockSize, false);
    }

    /***
     ************************* device control ***********************************
     */
    public void yfsetOnOffTime(int[] timeon, int[] timeoff, boolean enable) {
        // Passes both int arrays and the flag unchanged as extras "timeon", "timeoff" and
        // "enable". What the array elements mean is left to whichever receiver handles the action.
        // Nothing is returned, so callers cannot tell whether any receiver acted.
        Intent intent = new Intent("android.56iq.intent.action.setpoweronoff");
        intent.putExtra("timeon", timeon);
        intent.putExtra("timeoff", timeoff);
        intent.putExtra("enable", enable);
        mcontext.sendBroadcast(intent);
    }

    /**
     * Only sends a broadcast with no extras and returns at once; whether anything happens depends
     * on a receiver outside this class.
     */
    public void yfShutDown() {
        Intent intent = new Intent("com.android.yf_shutdown");
        mcontext.sendBroadcast(intent);

    }

    /**
     * Broadcast only, like yfShutDown; yfsetRotation relies on it to restart the device after
     * saving the rotation.
     */
    public void yfReboot() {
        Intent intent = new Intent("com.android.yf_reboot");
        mcontext.sendBroadcast(intent);

    }

    /**
     * Backlight on and off use two separate broadcast actions with no extras.
     */
    public void yfSetLCDOn() {
        Intent intent = new Intent("com.android.lcd_bl_on");
        mcontext.sendBroadcast(intent);

    }

    public void yfSetLCDOff() {
        Intent intent = new Intent("com.android.lcd_bl_off");
        mcontext.sendBroadcast(intent);
    }

    /**
     * Starts "su", writes the command and then "exit" so the root shell ends and waitFor can
     * return. Standard output is read only after the process exits and is not passed back. The
     * result is false only when something throws, such as su being unavailable. The command's own
     * exit status is not checked, so true means the shell ran, not that the command succeeded.
     */
    public boolean systemShell(String cmd) {

        boolean result = true;
        Process process;
        DataOutputStream os;
        BufferedReader reader;
        String line = "";
        try {
            process = Runtime.getRuntime().exec("su"); //切换到root帐号
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();

            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            StringBuffer output = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                output.append(line + " ");
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * screencap -p writes a PNG to standard output, which the shell redirects into the joined
     * path. Quoting the whole path keeps spaces or shell characters in either part from being
     * interpreted.
     */
    public boolean yfTakeScreenshot(String imgPath, String imgName) {
        return systemShell("screencap -p >" + shellQuote(imgPath + "/" + imgName));

    }

    /**
     * Maps "0", "90", "180" and "270" to rotation indexes 0 to 3, and treats any other string,
     * including null, as "0". It then always requests a reboot through the reboot broadcast.
     */
    public void yfsetRotation(String rotationVal) {
        if ("0".equals(rotationVal)) {
            saveHwRotation(0);
        } else if ("90".equals(rotationVal)) {
            saveHwRotation(1);
        } else if ("180".equals(rotationVal)) {
            saveHwRotation(2);
        } else if ("270".equals(rotationVal)) {
            saveHwRotation(3);
        } else {
            saveHwRotation(0);
        }
        yfReboot();
    }

    // 【0、90、180、270】(0代表正常，1代表90度，2代表180度，3代表270度的旋转）
    private void saveHwRotation(int mode) {
        // Surface.ROTATION_0 through ROTATION_270 are 0 to 3, so each mode selects the cmd entry
        // in the same order, and unknown modes fall back to ORIENTATION_0.
        File file = new File("/cache/", "hwrotation.txt");
        String[] cmd = new String[]{"echo ORIENTATION_0 > /cache/hwrotation.txt",
                "echo ORIENTATION_90 > /cache/hwrotation.txt",
                "echo ORIENTATION_180 > /cache/hwrotation.txt",
                "echo ORIENTATION_270 > /cache/hwrotation.txt"};

        String cmds = cmd[0];
        switch (mode) {
            case Surface.ROTATION_0:
                cmds = cmd[0];
                break;
            case Surface.ROTATION_90:
                cmds = cmd[1];
                break;
            case Surface.ROTATION_180:
                cmds = cmd[2];
                break;
            case Surface.ROTATION_270:
                cmds = cmd[3];
                break;
            default:
                cmds = cmd[0];
        }
        // The raw mode goes into the "screen_rotation" system setting, and the root shell writes
        // the matching ORIENTATION_ line to /cache/hwrotation.txt. Both happen before the caller's
        // reboot.
        Settings.System.putInt(mcontext.getContentResolver(), "screen_rotation", mode);
        systemShell(cmds);
    }

    /**
     * Width in pixels from the display metrics of the Context's resources; the height getter reads
     * the same metrics.
     */
    @SuppressWarnings("deprecation")
    public int yfgetScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();

        DisplayMetrics dmetric = mcontext.getResources().getDisplayMetrics();
        return dmetric.widthPixels;
    }

    @SuppressWarnings("deprecation")
    public int yfgetScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();

        DisplayMetrics dmetric = mcontext.getResources().getDisplayMetrics();
        return dmetric.heightPixels;
    }

    /**
     * Showing and hiding use two different broadcast actions with no extras.
     */
    public void yfsetNavigationBarVisibility(boolean flag) {
        Intent intent;
        if (flag) {
            //open
            intent = new Intent("com.fenvarel.show_nav_bar");
            mcontext.sendBroadcast(intent);
        } else {
            //hide
            intent = new Intent("com.fenvarel.hide_nav_bar");
            mcontext.sendBroadcast(intent);
        }
    }

    /**
     * The setting is inverted: flag false writes 1 to "statusbar_disp_f" and true writes 0, for
     * the current user. The calling thread then sleeps 500 ms, and an interrupt is only logged.
     */
    public void yfsetStatusBarDisplay(boolean flag) {
        try {
            if (!flag)
                Settings.System.putIntForUser(mcontext.getContentResolver(), "statusbar_disp_f", 1, UserHandle.USER_CURRENT);
            else
                Settings.System.putIntForUser(mcontext.getContentResolver(), "statusbar_disp_f", 0, UserHandle.USER_CURRENT);

            Thread.sleep(500);
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "===== yfsetStatusBarDisplay error =====");
        }
    }

    /**
     * The receiver is registered before pm runs, so the package broadcast cannot arrive before
     * anyone listens. Package broadcasts carry a package: URI, so the filter needs the "package"
     * data scheme to match them. Each call registers a new receiver and sets the shared flag. The
     * return value is systemShell's, which is true whenever the shell ran.
     */
    public boolean yfslientinstallapk(String apkPath) {
        appinstalledflag = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentFilter.addDataScheme("package");
        mReceiver = new AppInstallReceiver();
        mcontext.registerReceiver(mReceiver, intentFilter);
        return systemShell("pm install -rf " + shellQuote(apkPath));
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so the shell sees one literal word: a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }


    /**
     * Non-static inner class, so onReceive can reach mReceiver of the enclosing manager and
     * unregister it.
     */
    public class AppInstallReceiver extends BroadcastReceiver {
        public AppInstallReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            PackageManager packageManager = context.getPackageManager();
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") || intent.getAction().equals("android.intent.action.PACKAGE_CHANGED")) {
                // Once a launch has cleared the shared flag, further add or change events are
                // ignored.
                if (!appinstalledflag) {
                    return;
                }
                // The data URI is package:<name>, so the scheme-specific part is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                Log.i(LOG_TAG, "=========found new installed app:" + packageName);

                try {
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // activity. setFlags then throws and the catch logs it, while the flag and
                    // receiver stay in place for the next event.
                    Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    // Starting an activity from a receiver's context, which is not an activity,
                    // needs a new task.
                    resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(resolveIntent);
                    appinstalledflag = false;
                    // Unregisters the receiver stored by the latest install call, so the first
                    // successful launch ends listening.
                    if (mReceiver != null) {
                        context.unregisterReceiver(mReceiver);
                    }
                } catch (Exception e) {
                    Log.i(LOG_TAG, "=========" + packageName + "start failed");
                }

            }
        }
    }

    /**********************************Ethernet settings********************************/

    public String yfgetEthMacAddress() {

        // sysfs gives the MAC in lower case with a trailing newline; upper-casing and keeping the
        // first 17 characters yields the form AA:BB:CC:DD:EE:FF. Returns null when the file cannot
        // be read, for example when there is no eth0.
        String str = "";
        try {
            str = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * Reads the whole file in 1024-char chunks into one string, keeping any trailing newline.
     */
    private static String loadFileAsString(String fileName) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }

    /**
     * Only the interface whose display name is eth0 is checked, and its first non-loopback IPv4
     * address is returned in dotted form. Returns an empty string when there is no such address or
     * listing interfaces fails.
     */
    public String yfgetIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();

                String intn = intf.getDisplayName();

                Log.i("tag", "网络名字" + intn);
                if (intn.equals("eth0")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {

                            String ipaddress = inetAddress.getHostAddress().toString();

                            Log.i("tag", ipaddress + "   ");

                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        String ipaddress = "";
        return ipaddress;
    }


    /**
     * A static configuration is built only when all four strings are dotted quads, and it is
     * applied to the first interface EthernetManager lists. Otherwise, or when a field fails to
     * parse, it returns false and leaves the interface untouched. Proxy settings are set to none,
     * and true means setConfiguration was called, not that the link came up.
     */
    public boolean yfsetEthIPAddress(String ipaddress, String maskAddress, String gateway, String dns1) {
        EthernetManager mEn;
        mEn = (EthernetManager) mcontext.getSystemService(Context.ETHERNET_SERVICE);
        String[] ifaces = mEn.getAvailableInterfaces();
        String ifaceName = ifaces.length > 0 ? ifaces[0] : null;

        if (ifaceName == null) {
            Log.e(LOG_TAG, "get ethernet ifaceName failed");
            return false;
        }

        IpConfiguration.IpAssignment assignment = IpConfiguration.IpAssignment.DHCP;

        if (isIpAddress(ipaddress) && isIpAddress(maskAddress)
                && isIpAddress(gateway) && isIpAddress(dns1)) {
            StaticIpConfiguration staticIpConfiguration = new StaticIpConfiguration();
            int resultCode = validateIpConfigFields(staticIpConfiguration
                    , ipaddress, maskAddress, gateway, dns1);
            if (resultCode != 0) {
                return false;
            }

            IpConfiguration ipConfigurationsave = new IpConfiguration(IpConfiguration.IpAssignment.STATIC,
                    IpConfiguration.ProxySettings.NONE,
                    staticIpConfiguration, null);

            mEn.setConfiguration(ifaceName, ipConfigurationsave);
            return true;
        }
        return false;
    }

    private boolean isIpAddress(String value) {
        int start = 0;
        int end = value.indexOf('.');
        int numBlocks = 0;

        while (start < value.length()) {
            if (end == -1) {
                end = value.length();
            }
            try {
                int block = Integer.parseInt(value.substring(start, end));
                if ((block > 255) || (block < 0)) {
                    return false;
                }

            } catch (NumberFormatException e) {
                return false;
            }

            numBlocks++;

            start = end + 1;
            end = value.indexOf('.', start);
        }
        return numBlocks == 4;
    }


    /**
     * Fills staticIpConfiguration in place. Returns 0 on success, or 2, 3, 4 or 5 for a bad
     * address, netmask, gateway or DNS server; the caller only checks for non-zero.
     */
    private int validateIpConfigFields(StaticIpConfiguration staticIpConfiguration, String ipaddress, String maskAddress, String gateway, String dns1) {

        // Fills the configuration as it goes, so on a non-zero return it may already hold the
        // address or gateway.
        Inet4Address inetAddr = getIPv4Address(ipaddress);
        if (inetAddr == null) {
            return 2;
        }

        Inet4Address maskAddr = getIPv4Address(maskAddress);
        if (maskAddr == null) {
            return 3;
        }

        int networkPrefixLength = -1;
        try {
            // The prefix length is the number of set bits in maskAddress.
            networkPrefixLength = 0;
            for (byte b : maskAddr.getAddress()) {
                networkPrefixLength += Integer.bitCount(b & 0xff);
            }
            staticIpConfiguration.ipAddress = new LinkAddress(inetAddr, networkPrefixLength);
        } catch (NumberFormatException e) {
            // keep going without an address prefix
        }

        inetAddr = getIPv4Address(gateway);
        if (inetAddr == null) {
            return 4;
        }
        staticIpConfiguration.gateway = inetAddr;

        inetAddr = getIPv4Address(dns1);
        if (inetAddr == null) {
            return 5;
        }
        staticIpConfiguration.dnsServers.add(inetAddr);

        return 0;
    }

    /**
     * numericToInetAddress parses only numeric literals. A bad literal throws
     * IllegalArgumentException and an IPv6 literal fails the cast, and both become null.
     */
    private Inet4Address getIPv4Address(String text) {
        try {
            return (Inet4Address) NetworkUtils.numericToInetAddress(text);
        } catch (IllegalArgumentException | ClassCastException e) {
            return null;
        }
    }


    /**
     * Returns 1 whenever an interface exists, for both enable and disable, and -1 when none does.
     * API 35 switches Ethernet as a whole (setEthernetEnabled(boolean)), not per interface.
     */
    public int yfsetEthonoff(boolean onoff) {
        EthernetManager mEn;
        mEn = (EthernetManager) mcontext.getSystemService(Context.ETHERNET_SERVICE);
        // Only whether this array is empty matters here; the first name is checked but not passed
        // on.
        String[] ifaces = mEn.getAvailableInterfaces();
        String ifaceName = ifaces.length > 0 ? ifaces[0] : null;
        if (ifaceName != null) {
            if (onoff) {
                mEn.setEthernetEnabled(true);
                return 1;
            } else {
                mEn.setEthernetEnabled(false);
                return 1;
            }
        } else {
            Log.e(LOG_TAG, "get ethernet ifaceName failed");
            return -1;
        }

    }


    //获取机身存储路径
    public String yfgetInternalSDPath() {
        // Returns the primary external storage directory only while its state is MEDIA_MOUNTED;
        // otherwise it returns null.
        String internalPath = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            internalPath = Environment.getExternalStorageDirectory().toString();
        }
        return internalPath;
    }

    public String yfgetSDPath() {
        // Returns the first removable volume whose path contains "extsd", or null when none is
        // found.
        return getStoragePath(mcontext, true, true);
    }


    /**
     * Get storage volume paths via reflection.
     *
     * @param context The context.
     * @param isRequettedRemovable is external or internal storage.
     * @param isSdCard return the first path containing "extsd", otherwise all other matching paths.
     * @return The SD card path, or the other paths joined by ":".
     */
    private static String getStoragePath(Context context, boolean isRequettedRemovable, boolean isSdCard){
        StorageManager sm = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        String pathItem = null;

        try {
            Class<?> storageVolumeClazz = Class
                    .forName("android.os.storage.StorageVolume");

            // getVolumeList, getPath and isRemovable are reached through reflection. A missing
            // class or method, or a failed call, is printed, and the paths gathered so far are
            // returned, possibly null.
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");

            Method getPath = storageVolumeClazz.getMethod("getPath");

            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");

            Object result = getVolumeList.invoke(sm);

            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                final String path = (String) getPath.invoke(storageVolumeElement);

                final boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                // Volumes whose removable flag differs from the request are skipped. In SD mode
                // the first matching path containing "extsd" wins. Otherwise every other match is
                // joined with ":", so /storage/a and /storage/b give "/storage/a:/storage/b".
                if (isRequettedRemovable == removable) {
                    if(isSdCard) {
                        if(path.contains("extsd")){
                            pathItem = path;
                            break;
                        }
                    } else {
                        if(path.contains("extsd")){
                            continue;
                        } else {
                            if(pathItem != null){
                                pathItem = pathItem + ":" + path;
                            } else{
                                pathItem = path;
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return pathItem;
    }

    //获取可移除存储路径（不含extsd），多个以冒号分隔
    public String yfgetUSBPath() {
        return getStoragePath(mcontext, true, false);

    }

    /***
     * @return "WIFI", "ETHERNET", "2G", "3G", "4G", the mobile subtype name, or "" when not connected
     */

    public String yfgetCurrentNetType() {
        String typeName = "";
        ConnectivityManager mConnectivity = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return typeName;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The subtype name is read first so the default branch can classify subtypes the
            // constants above do not cover. TD-SCDMA, WCDMA and CDMA2000 count as 3G, and any
            // other name is returned as reported.
            typeName = info.getSubtypeName();
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    if (typeName.equalsIgnoreCase("TD-SCDMA")
                            || typeName.equalsIgnoreCase("WCDMA")
                            || typeName.equalsIgnoreCase("CDMA2000")) {
                        return "3G";
                    } else {
                        return typeName;
                    }
            }

        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "ETHERNET";
        }

        // Any other connected type keeps the initial empty string.
        return typeName;
    }

    /**
     * uart0 and uart3 to uart10 map to /dev/ttyS with the same number. uart1, uart2 and unknown
     * names log an error and return an empty string, so callers must check for "".
     */
    public String yfgetUartPath(String uartname) {
        String uartpath = "";
        if (uartname.equals("uart0")) {
            uartpath = "/dev/ttyS0";
        } else if (uartname.equals("uart1")) {
            Log.e(LOG_TAG, "=====uart1 is used by debug!=====");
        } else if (uartname.equals("uart2")) {
            Log.e(LOG_TAG, "=====uart2 is used by debug!=====");
        } else if (uartname.equals("uart3")) {
            uartpath = "/dev/ttyS3";
        } else if (uartname.equals("uart4")) {
            uartpath = "/dev/ttyS4";
        } else if (uartname.equals("uart5")) {
            uartpath = "/dev/ttyS5";
        } else if (uartname.equals("uart6")) {
            uartpath = "/dev/ttyS6";
        } else if (uartname.equals("uart7")) {
            uartpath = "/dev/ttyS7";
        } else if (uartname.equals("uart8")) {
            uartpath = "/dev/ttyS8";
        } else if (uartname.equals("uart9")) {
            uartpath = "/dev/ttyS9";
        } else if (uartname.equals("uart10")) {
            uartpath = "/dev/ttyS10";
        } else {
            Log.e(LOG_TAG, "=====don't have device point for " + uartname + "=====");

        }
        return uartpath;

    }

    /*PIR*/
    public void yfsetHumanSensor(int second) {
        // The seconds travel as a String extra named "time", so 30 is sent as "30".
        Intent intent = new Intent("com.android.yf_set_humansensor");
        intent.putExtra("time", String.valueOf(second));
        mcontext.sendBroadcast(intent);
    }

    public String yfgetAPIVersion() {
        return YF_RK356x_API_VERSION;
    }

}
