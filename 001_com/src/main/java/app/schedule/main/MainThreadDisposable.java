/*
 * Disposable whose cleanup, onDispose, runs once and on the main thread: directly if dispose is
 * called there, otherwise posted through MainThreadPoster.
 */
package app.schedule.main;

import androidx.annotation.RestrictTo;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

import app.mainthread.MainThreadPoster;

/**
 * 主线程处理
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class MainThreadDisposable implements Disposable {

    private final AtomicBoolean disposed = new AtomicBoolean();

    protected abstract void onDispose();

    @Override
    public final boolean isDisposed() {
        return disposed.get();
    }

    @Override
    public final void dispose() {
        // compareAndSet lets only the first dispose call proceed; isDisposed becomes true at once,
        // even while a posted onDispose is still pending.
        if (disposed.compareAndSet(false, true)) {
            if (MainThreadChecker.isMainThread()) {
                onDispose();
            } else {
                MainThreadPoster.getInstance().post(this::onDispose);
            }
        }
    }
}
