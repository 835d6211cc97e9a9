package app.boot.core;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import app.log.Logger;

/**
 * Start-up gate of the application. An isolated process (a sandboxed service the system starts
 * with no rights of the app: no files, no receivers, no network) must not run the app's set-up,
 * so shouldSkipInit answers true there. Nothing in the app names a library that init must start:
 * init only records in the log that the main process finished its set-up.
 */
public class LibInitializer {

    public static boolean shouldSkipInit(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Process.isIsolated();
    }

    public static void init(Context context) {
        Logger.info("LibInitializer", "init " + context.getPackageName() + ", pid " + Process.myPid());
    }
}
