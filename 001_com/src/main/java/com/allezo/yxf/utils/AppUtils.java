/*
 * A static toolbox for an Android app that manages its storage, files, device state, scheduling
 * and a few outbound intents. Storage helpers go through one chain: getCacheDirectory resolves and
 * memoizes a directory under external storage, and the StatFs block helpers turn a path into byte
 * counts for isLowStorage. File helpers copy, hash (MD5 through memory-mapped chunks, CRC64
 * through 1 MB reads), read and write text, and search removable volumes found by reflection on
 * StorageManager. Other helpers derive a hashed device identifier, schedule exact alarms, restart
 * the app by killing its own process, change brightness settings and start an external keep-alive
 * service with a JSON payload.
 */
package com.allezo.yxf.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.common.utils.CRC64;
import com.allezo.yxf.bean.IRegisterResponse;
import com.allezo.yxf.bean.KeepPackage;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.concurrent.AppInstallUtils;
import app.concurrent.DeviceUtils;
import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Shared cached thread pool: it creates threads on demand and reuses idle ones, so callers can
     * submit work without sizing it.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * One shared formatter used by formatDate and the alarm log line; it uses the default locale
     * and time zone.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Memo from the media suffix passed to getCacheDirectory (null for the root) to the absolute
     * path it resolved, so later calls skip the storage-state check and mkdirs.
     */
    private static final ArrayMap<String, String> cachedPaths = new ArrayMap<>();
    /**
     * 低储存空间大小阈值
     * 默认设为 100M
     */
    private static long LOW_STORAGE_THRESHOLD = 100 * 1024 * 1024L;

    /**
     * 校验url与materialType
     */
    public static void checkUrlMaterialType(String url, String materialType) {
        // The check only logs; the caller gets no result back. The extension tests are substring
        // matches anywhere in the url, so query strings count too. Since the video test appends
        // first, a url that hits both lists yields "VDOIMG" and is reported on its own. A url with
        // no known extension builds an empty string and is accepted silently. Example: "a/b.mp4"
        // with materialType "IMG" builds "VDO", which differs, and logs a warning.
        if (url == null) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            //视频格式
            if (url.contains(".avi") || url.contains(".mov") || url.contains(".rmvb") || url.contains(".rm")
                    || url.contains(".flv") || url.contains(".mp4") || url.contains(".3gp") || url.contains(".mkv") || url.contains(".f4v")) {
                sb.append("VDO");
            }
            //图片格式
            if (url.contains(".jpg") || url.contains(".bmp") || url.contains(".png") || url.contains(".tif")
                    || url.contains(".gif") || url.contains(".webp") || url.contains(".jpeg")) {
                sb.append("IMG");
            }
            if (sb.length() > 0) {
                String suffixType = sb.toString();

                if (TextUtils.equals(suffixType, "VDOIMG")) {
                    //一个url，通过后缀判断，即是视频，又是图片
                    Logger.warn("url同时包含2个后缀->url:" + url);
                    return;
                }

                if (!TextUtils.equals(suffixType, materialType)) {
                    //后缀的类型和materialType对不上
                    Logger.warn("类型和url不一样->url:" + url + "，materialType:" + materialType);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error("检查url和materialType", e);
        }
    }

    /**
     * Equivalent to asking for the root cache folder; the null key shares the cachedPaths entry
     * with other null-suffix calls.
     */
    public static File getCacheDir(Context context) {
        return getCacheDirectory(context, null);
    }

    /**
     * The long-returning StatFs getters exist from API 18; older releases fall back to the int
     * versions.
     */
    public static long getBlockCount(StatFs sdCardStatFs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return sdCardStatFs.getBlockCountLong();
        }
        return sdCardStatFs.getBlockCount();
    }

    /**
     * Null, empty and unparsable input all give 0, so a caller can't tell "0" from bad input.
     * Example: "12a" logs the error and returns 0.
     */
    public static int parseIntSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.error(value + " ,解析String 转int失败", e);
            return 0;
        }
    }

    /**
     * Used bytes are block size times (total minus available) blocks. Example: 4096-byte blocks
     * with 1000 used blocks give 4,096,000. A path StatFs rejects gives 0 instead of throwing.
     */
    public static long getUsedSpace(File file) {
        String apkPath = file.getAbsolutePath();
        try {
            StatFs statFs = new StatFs(apkPath);
            long blockSize = getBlockSize(statFs);
            long usedBlocks = getUsedBlocks(statFs);
            return blockSize * usedBlocks;
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    /**
     * A null, missing or zero-length file all count as absent. findFileRecursive and
     * fileExistsAndNonEmpty rely on this rule.
     */
    public static boolean isNonEmptyFile(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        return 0 < file.length();
    }

    /**
     * A missing file gives null. Any other read error is handled inside readTextStream, which also
     * closes the stream opened here.
     */
    public static String readTextFile(File file) {
        try {
            return readTextStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Logger.error("readTextContent File ", e);
            return null;
        }
    }

    /**
     * ".gif" wins over any materialType. The office types are used only when materialType is
     * empty. Otherwise the given materialType is returned unchanged, null included. Example:
     * "Report.PDF" with an empty type lowers to "report.pdf" and returns "PDF"; with type "IMG" it
     * returns "IMG".
     */
    public static String getFileType(String fileName, String materialType) {
        if (fileName != null) {
            final String lowFileName = fileName.toLowerCase(Locale.ENGLISH);
            if (lowFileName.endsWith(".gif")) return "gif";

            if (TextUtils.isEmpty(materialType)) {
                if (lowFileName.endsWith(".xls") ||
                        lowFileName.endsWith(".xlsx")) {
                    return "EXCEL";
                }
                if (lowFileName.endsWith(".ppt") ||
                        lowFileName.endsWith(".pptx")) {
                    return "PPT";
                }
                if (lowFileName.endsWith(".doc") ||
                        lowFileName.endsWith(".docx")) {
                    return "WORD";
                }
                if (lowFileName.endsWith(".pdf")) {
                    return "PDF";
                }
            }

        }

        return materialType;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final boolean isScreenOn;
        // isInteractive replaced isScreenOn from API 20. Both report whether the device is awake
        // for user interaction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) // KITKAT_WATCH == 20
        {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }
        return isScreenOn;
    }

    /**
     * Bytes free to the app are block size times available blocks. isLowStorage uses this to
     * measure the volume behind the cache directory. Returns 0 when StatFs rejects the path.
     */
    public static long getAvailableSpace(File file) {
        String apkPath = file.getAbsolutePath();
        try {
            StatFs statFs = new StatFs(apkPath);
            long blockSize = getBlockSize(statFs);
            long availableBlocks = getAvailableBlocks(statFs);
            return blockSize * availableBlocks;
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    /**
     * The used count is derived as total blocks minus available blocks. Reserved blocks, which the
     * available count excludes, therefore count as used here.
     */
    public static long getUsedBlocks(StatFs sdCardStatFs) {
        return getBlockCount(sdCardStatFs) - getAvailableBlocks(sdCardStatFs);
    }

    /**
     * Same contract as parseIntSafe, but for long: null, empty or malformed input gives 0.
     */
    public static long parseLongSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger.error("NumberFormatException", e);
            return 0;
        }
    }

    /**
     * Total capacity is block size times block count of the filesystem holding the file. Returns 0
     * when StatFs fails.
     */
    public static long getTotalSpace(File file) {
        String apkPath = file.getAbsolutePath();
        try {
            StatFs statFs = new StatFs(apkPath);
            long blockSize = getBlockSize(statFs);
            long blockCount = getBlockCount(statFs);
            return blockSize * blockCount;
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    /**
     * ping主机
     *
     * @param ppp ip地址
     * @return 是否成功ping通
     */
    public static boolean pingHost(String ppp) {
        // A null or empty argument falls back to a fixed default address. "-c 3 -w 3" sends three
        // echo requests with a three-second deadline. An exit status of 0 means at least one reply
        // arrived. A failure to start or wait on the process returns false. The finally block
        // always destroys the child process.
        String ip = ppp;
        if (ppp == null || ppp.length() <= 0) {
            ip = "223.5.5.5";
        }
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            int status;
            try {
                process = runtime.exec("ping -c 3 -w 3 " + ip);
                status = process.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return status == 0;
        } finally {
            if (process != null) {
                process.destroy();
            }
            runtime.gc();
        }
    }

    /**
     * Null or empty text returns false without touching the file. Otherwise the file is
     * overwritten, not appended, and ends with a platform line separator. Any write error returns
     * false.
     */
    public static boolean writeTextFile(File outFile, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(outFile));
            writer.write(text);
            writer.newLine();
            writer.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            AppInstallUtils.closeQuietly(writer);
        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. Returns null when
     * the list is null or holds no entry with this pid.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;

        }

        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {

            if (appProcessInfo.pid == pid) {

                return appProcessInfo.processName;

            }

        }

        return null;
    }

    /**
     * Same API 18 split as getBlockCount, here for the size of one block in bytes.
     */
    public static long getBlockSize(StatFs sdCardStatFs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return sdCardStatFs.getBlockSizeLong();
        }
        return sdCardStatFs.getBlockSize();
    }

    // 根据时间戳生成Calendar
    public static Calendar getCalendar(long timestamp) {
        // The Calendar uses the default time zone and locale, so its field values depend on the
        // device settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    /**
     * The target is toDirName joined with the source's own file name. Success needs a non-empty
     * source and a single transferTo call that moves every byte. A zero-length file therefore
     * returns false even though its empty target is created. Both channels are closed in all
     * cases.
     */
    public static boolean copyFileToDir(File srcFile, String toDirName) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(srcFile).getChannel();
            outChannel = new FileOutputStream(toDirName + File.separator + srcFile.getName()).getChannel();
            long size = inChannel.size();
            long transferTo = inChannel.transferTo(0, size, outChannel);
            return size > 0 && size == transferTo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppInstallUtils.closeQuietly(inChannel);
            AppInstallUtils.closeQuietly(outChannel);
        }

        return false;
    }

    /**
     * 获取设备的唯一标识
     */
    public static String getDeviceId(Context context) {
        // The prefix is "35" followed by one digit per Build field: the length of that field
        // modulo 10. Example: a MODEL of length 12 contributes "2". ANDROID_ID and the Wi-Fi MAC
        // string are then appended. The whole string is hashed with MD5 and rendered as 32
        // uppercase hex characters. If MD5 is unavailable, the digest stays empty and the result
        // is "".
        String str = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
        str += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        str += ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();// 这个是本机的MAC地址
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (m != null) {
            m.update(str.getBytes(), 0, str.length());
        }
        byte p_md5Data[] = new byte[0];
        if (m != null) {
            p_md5Data = m.digest();
        }
        str = "";
        // Each byte is masked to 0..255 and written as two hex digits. Values up to 0xF get a
        // leading zero. Example: 0x07 becomes "07", not "7".
        for (int i = 0; i < p_md5Data.length; i++) {
            int b = (0xFF & p_md5Data[i]);
            // if it is a single digit, make sure it have 0 in before
            if (b <= 0xF) {
                str += "0";
            }
            str += Integer.toHexString(b);
        }
        return str.toUpperCase();
    }

    /**
     * Plain files and any entry whose name starts with "." are compared by name and never
     * descended. Other directories are walked depth-first. A match found below the top level is
     * accepted only if it is non-empty, so an empty match lets the search go on. The first
     * accepted hit wins.
     */
    static File findFileRecursive(File file, String targetName) {
        if (!file.isDirectory() || file.getName().startsWith(".")) {
            if (file.getName().equals(targetName)) {
                return file;
            }
        } else {
            final File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File file1 : files) {
                    File result = findFileRecursive(file1, targetName);
                    if (isNonEmptyFile(result)) {
                        return result;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns null when primary external storage is not mounted. Otherwise it lists the mounted
     * volumes that are removable and not emulated. It reaches the volume list and volume state
     * through StorageManager methods called by reflection. If reflection fails part way, the paths
     * gathered so far are still returned.
     */
    public static ArrayList<String> getExternalVolumePaths(Context context) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        ArrayList<String> paths = new ArrayList<>();
        try {
            Class<?> clazz = StorageManager.class;
            Method getVolumeList = clazz.getDeclaredMethod("getVolumeList");
            Object[] list = (Object[]) getVolumeList.invoke(storageManager);
            Method getVolumeState = clazz.getDeclaredMethod("getVolumeState", new Class[]{String.class});
            for (Object element : list) {
                Method m1 = element.getClass().getMethod("getPath");
                Method m2 = element.getClass().getMethod("isRemovable");
                Method m3 = element.getClass().getMethod("isEmulated");
                String path = (String) m1.invoke(element);
                boolean removable = (Boolean) m2.invoke(element);
                boolean emulated = (Boolean) m3.invoke(element);
                String voluemState = (String) getVolumeState.invoke(storageManager, path);
                if (Environment.MEDIA_MOUNTED.equals(voluemState) && removable && !emulated) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * 深拷贝， 对象必须要实现Serializable序列化接口！
     *
     * @param src 拷贝源
     * @return 返回新对象
     * @throws CloneNotSupportedException 拷贝出现异常
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T src) throws CloneNotSupportedException {
        // Both the writer and the reader work on an in-memory byte array, so no file is involved.
        // Serialization and class-lookup failures both surface as CloneNotSupportedException
        // carrying the cause's text.
        ObjectInputStream inputStream = null;
        ObjectOutputStream outputStream = null;
        try {
            // 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            outputStream = new ObjectOutputStream(baos);
            outputStream.writeObject(src);

            // 将流序列化成对象
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            inputStream = new ObjectInputStream(bais);

            return (T) inputStream.readObject();
        } catch (IOException e) {
            throw new CloneNotSupportedException(e.toString());
        } catch (ClassNotFoundException e) {
            throw new CloneNotSupportedException(e.toString());
        } finally {
            AppInstallUtils.closeQuietly(outputStream);
            AppInstallUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Builds the connection config: connectUrl goes under "serverUri" and getProductKey under
     * "deviceId". toDeviceJson uses other keys for its fields. Returns null if any put throws.
     */
    public static JSONObject toServerJson(IRegisterResponse response) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serverUri", response.connectUrl());
            jsonObject.put("deviceId", response.getProductKey());
            jsonObject.put("deviceSecret", response.getDeviceSecret());
            jsonObject.put("reportTopic", response.getReportTopic());
            jsonObject.put("receiveTopic", response.getReceiveTopic());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The pattern takes a scheme, "://" and every following non-whitespace character.
     * extractUrlsInto then cuts each match at quotes. The Set drops duplicate urls.
     */
    public static Set<String> extractUrls(String content) {
        Pattern pattern = Pattern.compile("[a-zA-z]+://[^\\s]*");
        Set<String> result = new HashSet<>();
        extractUrlsInto(result, content, pattern);
        return result;
    }

    /**
     * The file is mapped read-only in chunks of at most Integer.MAX_VALUE bytes because a single
     * mapping is limited to int length. Example: 3,000,000,000 bytes give two chunks of
     * 2,147,483,647 and 852,516,353. An empty file maps no chunks and hashes empty input. The
     * result is 32 lowercase hex characters, or null on any error.
     */
    public static String getFileMd5(File file) {
        FileChannel ch = null;
        MessageDigest md = null;
        try {
            ch = new FileInputStream(file).getChannel();
            long size = ch.size();
            int blockNum = (int) Math.ceil(size / (double) Integer.MAX_VALUE);
            MappedByteBuffer[] buffers = new MappedByteBuffer[blockNum];
            // length starts at Integer.MAX_VALUE only so the first offset increment is correct.
            // Each pass resets it to the remaining size and caps it.
            for (long i = 0, offset = 0, length = Integer.MAX_VALUE; i < blockNum; i++, offset += length) {
                length = size - offset;
                if (length >= Integer.MAX_VALUE) {
                    length = Integer.MAX_VALUE;
                }
                buffers[(int) i] = ch.map(FileChannel.MapMode.READ_ONLY, offset, length);
            }

            md = MessageDigest.getInstance("MD5");
            for (MappedByteBuffer buffer : buffers) {
                md.update(buffer);
            }
            byte[] bytes = md.digest();
            int digestLength = bytes.length;
            StringBuffer sb = new StringBuffer(digestLength * 2);
            for (int i = 0; i < digestLength; i++) {
                final byte byte0 = bytes[i];
                char c0 = HEX_DIGITS[(byte0 & 0xf0) >> 4];// 取字节中高 4 位的数字转换
                char c1 = HEX_DIGITS[byte0 & 0xf];        // 取字节中低 4 位的数字转换
                sb.append(c0).append(c1);
            }
            return sb.toString();

        } catch (Exception e) {
            Logger.warn("getFileMD5 error", e);
            e.printStackTrace();
            return null;
        } finally {
            // Closing the channel also closes the FileInputStream behind it. Resetting the digest
            // leaves it reusable, though it is local here.
            if (ch != null) {
                try {
                    ch.close();
                } catch (IOException ignored) {
                }
            }
            if (md != null) {
                md.reset();
            }
        }
    }

    // 用于获取文件 MD5 值
    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * A memoized path is returned as it is, without checking that the directory still exists. When
     * external storage is not mounted or the state query throws, the fixed emulated path is used
     * as the base. The "YiXinFa" folder and the optional suffix subfolder are created when
     * missing. mkdirs results are not checked.
     */
    public static File getCacheDirectory(Context context, String forMediaSuffix) {
        if (cachedPaths.containsKey(forMediaSuffix) && cachedPaths.get(forMediaSuffix) != null) {
            return new File(cachedPaths.get(forMediaSuffix));
        }
        File appCacheDir;
        // 默认使用外部存储目录下的 “YiXinFa”
        File externalStorageDir = new File("/storage/emulated/0");
        try {
            String storageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                externalStorageDir = Environment.getExternalStorageDirectory();
            } else {
                Logger.error("获取缓存目录 externalStorageState: " + storageState);
            }
        } catch (Exception e) {
            Logger.error("获取缓存目录异常", e);
            e.printStackTrace();
        }

        appCacheDir = new File(externalStorageDir, "YiXinFa");
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }

        if (!TextUtils.isEmpty(forMediaSuffix)) {
            appCacheDir = new File(appCacheDir, forMediaSuffix);
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }

        // The path is stored under the suffix as given, so null and "" are separate keys. Both
        // resolve to the root folder.
        cachedPaths.put(forMediaSuffix, appCacheDir.getAbsolutePath());

        return appCacheDir;
    }

    /**
     * 把时间戳的日期换成今天，保留其时分秒
     *
     * @param timestamp 时间戳 毫秒
     * @return 今天对应时刻的时间戳
     */
    public static long getStartOfDay(long timestamp) {
        // The current year, month and day are read before the timestamp is applied. The clock time
        // from the timestamp then has its date overwritten with today's. Example: a timestamp at
        // 08:30:15 on some earlier day becomes today at 08:30:15. Milliseconds carry over as well.
        Calendar calendar = Calendar.getInstance();
        int y, m, d;
        y = calendar.get(Calendar.YEAR);
        m = calendar.get(Calendar.MONTH);
        d = calendar.get(Calendar.DATE);
        calendar.setTimeInMillis(timestamp);
        calendar.set(y, m, d);
        return calendar.getTimeInMillis();
    }

    /**
     * The asset is streamed in 1 KB reads into the target path, overwriting it. Any open or IO
     * failure returns false. Both streams are closed in finally.
     */
    public static boolean copyAsset(Context context, String assetFileName2, String toFilePathAndName) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = assetManager.open(assetFileName2);
            outputStream = new FileOutputStream(toFilePathAndName);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            AppInstallUtils.closeQuietly(inputStream);
            AppInstallUtils.closeQuietly(outputStream);
        }
    }

    /**
     * A null or empty path is rejected before a File is built. The rest follows isNonEmptyFile.
     */
    public static boolean fileExistsAndNonEmpty(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return isNonEmptyFile(file);
    }

    /**
     * The bitmap is recycled in finally once the checks pass, whether the save succeeds or not.
     * Callers must not use it afterwards. Bitmaps rejected by the early checks are left untouched.
     * quality is passed straight to JPEG compression.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String fileName, int quality) {
        //非空检查
        if (bitmap == null) {
            return false;
        }

        //bitmap是否回收
        if (bitmap.isRecycled()) {
            return false;
        }

        //Bitmap.getByteCount()
        if (bitmap.getByteCount() <= 0) {
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        //创建输出流
        FileOutputStream outputStream = null;
        try {
            //创建文件
            File fileStorePhoto = new File(fileName);
            outputStream = new FileOutputStream(fileStorePhoto);
            //压缩
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)){
                if(fileStorePhoto.exists() && fileStorePhoto.length() > 0){
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            AppInstallUtils.closeQuietly(outputStream);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * API 18 split again. These are blocks free to non-root users, which getAvailableSpace and
     * getUsedBlocks build on.
     */
    public static long getAvailableBlocks(StatFs sdCardStatFs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return sdCardStatFs.getAvailableBlocksLong();
        }
        return sdCardStatFs.getAvailableBlocks();
    }

    /**
     * 存储空间是否不足 100M
     */
    public static boolean isLowStorage(Application application) {
        // The threshold is 104,857,600 bytes. A failed StatFs gives 0 available, so an unreadable
        // cache volume also reports low storage. A null application reports not low.
        if (application == null) {
            return false;
        }
        long availableSpace = getAvailableSpace(getCacheDir(application));
        boolean isLow = availableSpace < LOW_STORAGE_THRESHOLD;
        return isLow;
    }

    /**
     * Uses the application context for the service lookup. True only when an active network exists
     * and is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * FLAG_UPDATE_CURRENT reuses a PendingIntent matching the same id and intent and replaces its
     * extras. Cancelling it first drops any earlier alarm for it before the new time is set. API
     * 23+ uses setExactAndAllowWhileIdle so the alarm can fire in Doze, API 19+ uses setExact, and
     * older releases use set. Returns null if creating the PendingIntent throws, so callers can
     * later cancel what was scheduled.
     */
    public static PendingIntent scheduleAlarmBroadcast(Context context, int alarmBroadcastId, long triggerAtMillis, Intent one) {
        Logger.debug("alarmBroadcast triggerAtMillis ； " + DATE_FORMAT.format(new Date(triggerAtMillis)));
        PendingIntent pendingIntent = null;
        try {
            pendingIntent = PendingIntent.getBroadcast(context, alarmBroadcastId, one, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }

    /**
     * The alarm must be registered before killProcess runs, because nothing after that call can
     * execute. FLAG_ONE_SHOT lets the PendingIntent be sent once, and FLAG_ACTIVITY_NEW_TASK is
     * needed to start an activity from a non-activity context. The delay is in milliseconds from
     * now.
     */
    public static void restartActivityDelayed(Context context, Class<? extends Activity> cls, int delay) {
        Logger.error(delay + "毫秒后启动 " + cls.getName());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        long newTime = System.currentTimeMillis() + delay;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, newTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, newTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, newTime, pendingIntent);
        }
        killProcess();
    }

    /**
     * Kills this app's own pid. The gc and exit calls only run if the kill has not yet taken
     * effect, and exit(0) ends the VM in that case.
     */
    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        Runtime.getRuntime().gc();
        Runtime.getRuntime().exit(0);
    }

    /**
     * Uses the same reflective volume filter as getExternalVolumePaths. It searches each mounted,
     * removable, non-emulated volume with findFileRecursive and returns the first hit. Reflection
     * failures end the search with null.
     */
    public static File findFileInStorage(String targetName, Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> clazz = StorageManager.class;
            Method getVolumeList = clazz.getDeclaredMethod("getVolumeList");
            Object[] list = (Object[]) getVolumeList.invoke(storageManager);

            Method getVolumeState = clazz.getDeclaredMethod("getVolumeState", new Class[]{String.class});
            for (Object element : list) {
                Method m1 = element.getClass().getMethod("getPath");
                Method m2 = element.getClass().getMethod("isRemovable");
                Method m3 = element.getClass().getMethod("isEmulated");
                String path = (String) m1.invoke(element);
                boolean removable = (Boolean) m2.invoke(element);
                boolean emulated = (Boolean) m3.invoke(element);
                String voluemState = (String) getVolumeState.invoke(storageManager, path);
                if (Environment.MEDIA_MOUNTED.equals(voluemState) && removable && !emulated) {
                    File result = findFileRecursive(new File(path), targetName);
                    if (result != null) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * readLine strips line terminators and the lines are joined with no separator. Example: "a\nb"
     * becomes "ab". The default charset is used. The reader is closed on every path, which also
     * closes the given stream. Any error returns null.
     */
    public static String readTextStream(InputStream inputStream) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder content = new StringBuilder();
            String line ;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            return content.toString();
        } catch (Exception e) {
            Logger.error("readTextContent InputStream ", e);
            return null;
        } finally {
            AppInstallUtils.closeQuietly(reader);
        }
    }

    /**
     * This is a cheap equality guess: same file name and same length count as already copied, and
     * contents are not compared. A missing destination has length 0, so an empty source with the
     * same name is treated as copied.
     */
    public static boolean copyFileIfChanged(File src, String dst) {
        File dstFile = new File(dst);
        if (src.getName().equals(dstFile.getName()) && src.length() == dstFile.length()) {
            return true;
        }
        return copyFileWithProgress(src, dst, null);
    }

    /**
     * Receives a 0..100 percentage after each chunk copyFileWithProgress writes.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Copies in 2 MB chunks, overwriting dst, and reports cumulative percent when a listener is
     * given. Example: a 5 MB file reports 40, 80, then 100. An empty source never enters the loop,
     * so there is no division by zero.
     */
    public static boolean copyFileWithProgress(File src, String dst, ProgressListener progressListener) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            long srcLength = src.length();
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            byte[] buffer = new byte[1024 * 1024 * 2]; //2m
            int len;
            long totalWrite = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                totalWrite += len;
                if (progressListener != null) {
                    progressListener.onProgress((int) ((totalWrite * 100) / srcLength));
                }
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            AppInstallUtils.closeQuietly(inputStream);
            AppInstallUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Compares only the language code, so every "zh" region and script variant counts.
     */
    public static boolean isChineseLocale(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        return locale.getLanguage().endsWith("zh");
    }

    /**
     * Before API 23 permissions are granted at install, so nothing is missing. From API 23 the
     * loop stops at the first permission not granted.
     */
    public static boolean hasMissingPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        boolean missing = false;
        for (String permission : permissions) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(context, permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                missing = true;
                break;
            }
        }

        return missing;
    }

    /**
     * Copies each file with copyFileToDir. A failure is logged and the loop moves on; the caller
     * gets no result back.
     */
    public static void copyFilesTo(List<File> files, String dir) {
        for (File file : files) {
            if (!copyFileToDir(file, dir)) {
                Logger.warn(file.getAbsolutePath() + " copyFileTo failed");
            }
        }
    }

    /**
     * Returns the part of the data Uri after the scheme. Example: "package:com.example" gives
     * "com.example". Returns null when the intent carries no data.
     */
    public static String getIntentScheme(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return null;
        }
        return data.getSchemeSpecificPart();
    }

    /**
     * Device credentials: getProductKey goes under "productKey" and getDeviceUuid under
     * "deviceName". Returns null if a put throws.
     */
    public static JSONObject toDeviceJson(IRegisterResponse response) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productKey", response.getProductKey());
            jsonObject.put("deviceName", response.getDeviceUuid());
            jsonObject.put("deviceSecret", response.getDeviceSecret());
            jsonObject.put("reportTopic", response.getReportTopic());
            jsonObject.put("receiveTopic", response.getReceiveTopic());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDate(long timestamp) {
        return DATE_FORMAT.format(new Date(timestamp));
    }

    /**
     * A null collection counts as empty, so callers can skip their own null check.
     */
    public static boolean isCollectionEmpty(Collection collection) {
        if (collection == null) {
            return true;
        }
        return collection.isEmpty();
    }

    /**
     * 启动托管监控推送的service
     */
    public static void startMainPluginService(Application application, int itemCount) {
        // The live flag is false only when the config disables pull-up before activation and the
        // dispatcher is not activated yet. Every other combination gives true. The item count,
        // live flag and package name are sent to the external service.
        String packageName = application.getPackageName();
        boolean activeFlag = CacheManager.getInstance().getAppConfig().isDisablePullUpBeforeActivate();
        boolean activated = AdDispatchManager.getInstance().isActivated();
        boolean live = activated || !activeFlag;
        KeepPackage keepPackage = new KeepPackage(itemCount, live, packageName);
        Logger.debug("startMainPluginService ：" + keepPackage.toString());
        sendKeepLiveBroadcast(application, keepPackage);
    }

    /**
     * The KeepPackage goes as a Gson JSON string in the "keepLivePackage" extra. The intent is
     * explicit through setPackage and is handed to a service start call, not sent as a broadcast.
     */
    public static void sendKeepLiveBroadcast(Application application, KeepPackage keepPackage) {
        Intent intent = new Intent("com.allezo.boardcard.BoardCardService.ACTION");
        intent.setPackage("com.allezo.boardcard.imp");
        intent.putExtra("keepLivePackage", new Gson().toJson(keepPackage));
        DeviceUtils.startServiceSafely(application, intent);
    }

    /**
     * NEW_TASK lets this be called with an application or service context, not only an activity.
     */
    public static void startActivityOfClass(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Adds NEW_TASK to the caller's intent in place before starting it.
     */
    public static void startActivityNewTask(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void extractUrlsInto(Set<String> result, String content, Pattern pattern) {
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String found = matcher.group();
            int index = found.indexOf("\"");
            if (index == -1) {
                result.add(found);
            } else {
                result.add(found.substring(0, index));
                extractUrlsInto(result, found.substring(index), pattern);
            }
        }
    }

    /**
     * The file is read in 1 MB chunks into the OSS SDK's CRC64. The 64-bit value is printed as
     * unsigned decimal, because a signed long would show large checksums as negative. Returns null
     * on IO failure.
     */
    public static String getFileCrc64(File file) {
        FileInputStream fi = null;
        try {
            CRC64 crc = new CRC64();
            byte[] byte1m = new byte[1024 * 1024];
            int len;
            fi = new FileInputStream(file);
            while ((len = fi.read(byte1m)) != -1) {
                crc.update(byte1m, len);
            }
            long value = crc.getValue();
            return toUnsignedString(value, 10);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppInstallUtils.closeQuietly(fi);
        }
        return null;
    }

    /**
     * Non-negative values print in the given radix. Negative values print in decimal only. Halving
     * with an unsigned shift and dividing by 5 gives the unsigned value divided by 10, and the
     * remainder is the last digit. Example: -1 gives quotient 1844674407370955161 and remainder 5,
     * so "18446744073709551615".
     */
    private static String toUnsignedString(long i, int shift) {
        if (i >= 0) {
            return Long.toString(i, shift);
        } else {
            long quotient = (i >>> 1) / 5;
            long rem = i - quotient * 10;
            return Long.toString(quotient) + rem;
        }
    }

    /**
     * Each pixel takes the toColors entry at the index of its first exact ARGB match in
     * fromColors, so toColors must have an entry for every matched index. Unmatched pixels are
     * copied unchanged. The decoded source is recycled in finally, and the result is a fresh
     * ARGB_8888 bitmap. Undecodable data throws inside the try and returns null.
     */
    public static Bitmap replaceColors(byte[] imageData, int[] fromColors, int[] toColors) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < pixels.length; i++) {
                int oldPixel = pixels[i];
                int newPixel = oldPixel;
                for (int f = 0; f < fromColors.length; f++) {
                    if (fromColors[f] == oldPixel) {
                        newPixel = toColors[f];
                        break;
                    }
                }
                // getPixels filled the array row by row with stride width, so index i is column i
                // % width of row i / width.
                newBitmap.setPixel(i % width, i / width, newPixel);
            }
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return null;
    }

    /**
     * Maps a 0..225 input scale onto the 0..255 system range with integer division. Example: 112
     * gives 112*255/225 = 126. Values below 0, or 225 and above, are clamped to 225, which gives
     * 255.
     */
    @IntRange(from = 0, to = 255)
    public static int scaleBrightness(@IntRange(from = 0, to = 225) int brightness) {
        int maxBrightness = 225;
        if (brightness < 0 || brightness >= 225) {
            brightness = maxBrightness;
        }
        return brightness * 255 / maxBrightness;
    }

    /**
     * Automatic mode is switched to manual first so the written level is not left to the adaptive
     * setting. Each write has its own try, so a refused write, such as one without settings
     * permission, is logged and does not stop the next. The value is stored under both the
     * standard key and "screen_brightness2".
     */
    public static void setScreenBrightness(Context context, int brightness) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        try {
            Settings.System.putInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS,
                    brightness);
            Logger.debug("Settings.System.putInt  screen_brightness : " + brightness + " success");
        } catch (Exception e) {
            Logger.warn("Settings.System.putInt  screen_brightness : " + brightness + " failed", e.toString());
        }
        try {
            Settings.System.putInt(contentResolver,
                    "screen_brightness2",
                    brightness);
            Logger.debug("Settings.System.putInt  screen_brightness2 : " + brightness + " success");
        } catch (Exception e) {
            Logger.warn("Settings.System.putInt  screen_brightness2 : " + brightness + " failed", e.toString());
        }
    }
}
