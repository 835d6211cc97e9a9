/*
 * Static helpers for checking network connectivity, measuring free storage and resolving app
 * storage directories. isLowOnSpace ties them together: it resolves the default directory through
 * getNamedCacheDir and compares the free bytes that StatFs reports there against a 100 MiB
 * threshold. Resolved paths are memoised per folder name in dirCache, so storage is probed only on
 * the first request for each name.
 */
package com.allezo.component_common;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.log.Logger;

import java.io.File;

public class NetworkUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean check(Context context) {
        // A missing ConnectivityManager or a missing active network yields false rather than an
        // exception.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //100M
    private static long minFreeSpace = 100 * 1024 * 1024;
    /**
     * Maps folder name to absolute path; the default directory is stored under the null key, which
     * ArrayMap accepts.
     */
    private static final ArrayMap<String, String> dirCache = new ArrayMap<>();


    public static boolean isLowOnSpace(Application application) {
        return getAvailableBytes(getCacheDir(application)) < minFreeSpace;
    }


    @SuppressWarnings("deprecation")
    public static long getBlockSizeBytes(StatFs statFs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockSizeLong();
        } else {

            return statFs.getBlockSize();
        }
    }

    public static long getAvailableBytes(File root) {
        String fsPath = root.getAbsolutePath();
        try {
            final StatFs stat = new StatFs(fsPath);
            // Free space is block size times available blocks, e.g. 4096 × 25600 = 104857600
            // bytes, exactly the threshold and therefore not low.
            return getBlockSizeBytes(stat) * getAvailableBlockCount(stat);
        } catch (IllegalArgumentException e) {

            // A path that StatFs rejects counts as zero free bytes, which isLowOnSpace reports as
            // low.
            return 0;
        }
    }


    @SuppressWarnings("deprecation")
    public static long getAvailableBlockCount(StatFs stat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getAvailableBlocksLong();
        } else {
            return stat.getAvailableBlocks();
        }
    }

    public static File getCacheDir(Context mContext) {
        return getNamedCacheDir(mContext, null);
    }

    public static File getNamedCacheDir(Context mContext, String folderName) {
        File mediaDir;
        if (dirCache.containsKey(folderName) && dirCache.get(folderName) != null)
            return new File(dirCache.get(folderName));
        try {
            // External storage is used only when its state is exactly mounted; otherwise, or on
            // any exception, the app's internal files directory is the base.
            if ("mounted".equals(Environment.getExternalStorageState()))
                mediaDir = Environment.getExternalStorageDirectory();
            else
                mediaDir = null;
        }catch (Exception e){
            Logger.error("获取缓存目录异常",e);
            e.printStackTrace();
            mediaDir = null;
        }
        if (mediaDir == null)
            mediaDir = mContext.getFilesDir();
        // Everything lives under an AppStorage folder in the chosen base; a null or empty
        // folderName returns that folder itself.
        File cache = new File(mediaDir, "AppStorage");
        if (!cache.exists())
            cache.mkdirs();

        if (!TextUtils.isEmpty(folderName)) {
            cache = new File(cache, folderName);
            if (!cache.exists())
                cache.mkdirs();
        }
        dirCache.put(folderName, cache.getAbsolutePath());
        return cache;
    }

}
