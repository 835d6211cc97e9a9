/*
 * Process-wide singleton that runs posted runnables on the main thread through a HandlerQueue; the
 * holder class creates it lazily on the first getInstance call.
 */
package app.mainthread;

import android.os.Looper;

/**
 * 将任务投递到主线程执行
 */
public class MainThreadPoster {

    HandlerQueue handler = new HandlerQueue(Looper.getMainLooper());

    private MainThreadPoster() {}

    private static class InstanceHolder {
        private static final MainThreadPoster instance = new MainThreadPoster();
    }

    public static final MainThreadPoster getInstance() {
        return InstanceHolder.instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
