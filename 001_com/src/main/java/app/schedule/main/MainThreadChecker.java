/*
 * Tells whether the calling thread is the main thread by comparing its Looper with the main
 * Looper, through MainThreadPlugins; a thread with no Looper yields false.
 */
package app.schedule.main;

import android.os.Looper;

import androidx.annotation.RestrictTo;

import app.schedule.MainThreadPlugins;

import io.reactivex.rxjava3.functions.BooleanSupplier;

/**
 * 多线程检测
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainThreadChecker {

    private static final BooleanSupplier LOOPER_CHECKER =
            () -> Looper.myLooper() == Looper.getMainLooper();

    public static boolean isMainThread() {
        return MainThreadPlugins.isMainThread(LOOPER_CHECKER);
    }
}
