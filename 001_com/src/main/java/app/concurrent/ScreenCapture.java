package app.concurrent;

import android.graphics.Bitmap;

import app.log.Logger;

import java.lang.reflect.Method;

/**
 * Screenshot through the hidden SurfaceControl.screenshot(int, int); it works only in a
 * system-signed app on a platform that still has it, else returns null.
 */
public class ScreenCapture {

    public static Bitmap capture(int width, int height) {
        try {
            Class<?> surfaceControl = Class.forName("android.view.SurfaceControl");
            Method screenshot = surfaceControl.getDeclaredMethod("screenshot", int.class, int.class);
            return (Bitmap) screenshot.invoke(null, width, height);
        } catch (Throwable e) {
            Logger.error("capture", e);
            return null;
        }
    }
}
