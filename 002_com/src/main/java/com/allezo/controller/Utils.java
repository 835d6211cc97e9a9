package com.allezo.controller;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.allezo.bean.KeepPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.concurrent.DeviceUtils;

public class Utils {
    private static final String TAG = "Utils";

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isInteractive();
    }

    /**
     * 拉起意信发
     */
    public static void pullUpYxf(Application application, String reason) {
        Log.i(TAG, "pullUpYxf: " + reason);
        launch(application, BasicService.yxfPackageName.get());
    }

    /**
     * 拉起被守护的进程
     */
    public static void pullUpDaemon(Context context, KeepPackage kp) {
        launch(context, kp.getPackageName());
    }

    private static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.w(TAG, "no launch intent for " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String toString(Intent intent) {
        StringBuilder sb = new StringBuilder(String.valueOf(intent));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return sb.toString();
    }

    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return DeviceUtils.getDisplayMetrics(context);
    }

    public static boolean compressJPEG(Bitmap bitmap, String filePath, int quality) {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean moveTo(File from, File to) {
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }
}
