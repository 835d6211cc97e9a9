/*
 * Answers whether the current thread is the main thread, preferring an override checker over the
 * default the caller supplies.
 */
package app.schedule;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.functions.BooleanSupplier;

/**
 * 多线程检测
 */
public final class MainThreadPlugins {

    @Nullable
    private static volatile BooleanSupplier checkerOverride;

    /**
     * 判断是否主线程，优先使用已设置的检测对象
     */
    public static boolean isMainThread(BooleanSupplier defaultChecker) {
        if (defaultChecker == null) {
            throw new NullPointerException("defaultChecker == null");
        }

        // The volatile field is read once so a single checker serves the whole call.
        BooleanSupplier override = checkerOverride;
        try {
            if (override == null) {
                return defaultChecker.getAsBoolean();
            }
            return override.getAsBoolean();
        } catch (Throwable ex) {
            // propagate rethrows the checker's failure unchecked and always throws, so the next
            // statement only satisfies the compiler.
            io.reactivex.rxjava3.exceptions.Exceptions.propagate(ex);
            throw null;
        }
    }
}
