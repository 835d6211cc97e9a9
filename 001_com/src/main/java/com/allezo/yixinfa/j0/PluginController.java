package com.allezo.yixinfa.j0;

import android.content.Context;

import com.allezo.yxf.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;

import app.concurrent.DeviceUtils;
import app.log.Logger;

/**
 * 插件：安装 assets/plugins 下随包携带的 apk（板卡应用），并跟踪安装结果
 */
public class PluginController {
    static final String PLUGIN_DIR = "plugins";

    private static final PluginController instance = new PluginController();

    private Future<?> pending;

    public static PluginController getInstance() {
        return instance;
    }

    public synchronized void installPlugins(Context context) {
        cancelPending();
        pending = AppUtils.EXECUTOR.submit(() -> {
            try {
                String[] names = context.getAssets().list(PLUGIN_DIR);
                if (names == null) return;
                for (String name : names) {
                    if (Thread.currentThread().isInterrupted()) return;
                    if (!name.endsWith(".apk")) continue;
                    File apk = new File(AppUtils.getCacheDirectory(context, PLUGIN_DIR), name);
                    if (AppUtils.copyAsset(context, PLUGIN_DIR + "/" + name, apk.getAbsolutePath())) {
                        Logger.info("install plugin " + name);
                        DeviceUtils.installApk(context, apk);
                    }
                }
            } catch (IOException e) {
                Logger.error("installPlugins", e);
            }
        });
    }

    public synchronized void cancelPending() {
        if (pending != null) {
            pending.cancel(true);
            pending = null;
        }
    }

    public void onPackageChanged(String packageName) {
        Logger.debug("onPackageChanged " + packageName);
        BoardCardManager.getInstance().onPackageChanged(packageName);
    }
}
