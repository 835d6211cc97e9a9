package app.schedule;

import androidx.annotation.Nullable;

import lib.common.base.functions.BooleanCheck;

/**
 * 多线程检测
 */
public final class MainThreadPlugins {

    /**
     * Volatile so that a replaced checker is seen by every thread without locking. Null means the
     * caller's default decides.
     */
    @Nullable
    private static volatile BooleanCheck checkerOverride;

    /**
     * 判断是否主线程，优先使用已设置的检测对象
     */
    public static boolean isMainThread(BooleanCheck defaultChecker) {
        // A null default is rejected even when an override is set.
        if (defaultChecker == null) {
            throw new NullPointerException("defaultChecker == null");
        }

        // The field is read once into a local, so a concurrent change cannot swap checkers between
        // the null test and the call.
        BooleanCheck override = checkerOverride;
        try {
            if (override == null) {
                return defaultChecker.check();
            }
            return override.check();
        } catch (Throwable ex) {
            io.reactivex.rxjava3.exceptions.a.a(ex);
            throw null;
        }
    }
}
