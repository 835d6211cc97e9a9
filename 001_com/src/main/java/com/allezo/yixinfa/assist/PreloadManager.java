/*
 * An eagerly created singleton that runs submitted work on its own named executor after a fixed
 * one-second wait.
 */
package com.allezo.yixinfa.assist;

import android.content.Context;
import android.util.DisplayMetrics;

import com.allezo.component_common.ComponentHub;
import com.allezo.yixinfa.EsApplication;

import java.util.concurrent.ExecutorService;

import app.concurrent.DeviceUtils;
import app.concurrent.ExecutorFactory;
import app.log.Logger;

public class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    private final ExecutorService executor;

    /**
     * Runs once at class initialization, touching the component hub's downloader and reading the
     * display metrics before the executor is created.
     */
    private PreloadManager() {
        ComponentHub hub = ComponentHub.getInstance();
        hub.getDownloader();
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(EsApplication.getInstance());
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        executor = ExecutorFactory.create("PreloadManager");
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void runWithPreloadDelay(Context context, Runnable runnable) {
        // The wait happens on the executor thread, so the caller returns at once. If the sleep is
        // interrupted, the stack trace is printed and the runnable still runs.
        executor.execute(() -> {
            try {
                Thread.sleep(1_000);
                Logger.warn("模拟预加载延迟1秒");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runnable.run();
        });
    }
}
