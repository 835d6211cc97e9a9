package com.allezo.controller;

import android.graphics.Bitmap;

import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;

/**
 * 截屏：先用 root 命令 screencap，再用隐藏接口 SurfaceControl.screenshot
 */
public class ScreenShot {

    public static boolean screenshotRoot(String path) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("screencap -p '" + path.replace("'", "'\\''") + "'\n");
            os.writeBytes("exit\n");
            os.flush();
            return process.waitFor() == 0 && new File(path).length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Bitmap screenshot(int width, int height) {
        try {
            Class<?> surfaceControl = Class.forName("android.view.SurfaceControl");
            Method method = surfaceControl.getDeclaredMethod("screenshot", int.class, int.class);
            method.setAccessible(true);
            return (Bitmap) method.invoke(null, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
