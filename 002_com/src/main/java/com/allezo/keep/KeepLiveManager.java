/*
 * Keeps a persisted list of packages to watch and, on a background thread, restarts any whose last
 * ping is older than its allowed duration. Callers register or update packages with addKeepTask or
 * updateKeepTask, then keep them fresh with refreshKeepTaskPing. start launches a loop that wakes
 * every five seconds and checks each package while holding the instance lock. keepMap and
 * keepPingMap are shared by that loop and the synchronized mutators. Every change to keepMap is
 * written straight back through KeepLiveDataStore, so the list survives a restart.
 */
package com.allezo.keep;

import android.app.Application;
import android.content.Context;

import androidx.collection.ArrayMap;

import com.allezo.bean.KeepPackage;
import com.allezo.component_log.Log;
import com.allezo.controller.Utils;
import com.allezo.storage.DataStoreEngine;
import com.allezo.store.KeepLiveDataStore;

public class KeepLiveManager {
    final String TAG = "KeepLiveManager";
    /**
     * Loop period in seconds; working multiplies it by 1000, so the thread sleeps 5000 ms between
     * passes.
     */
    final int keepLiveInterval = 5;

    static KeepLiveManager manager;

    Context context;

    ArrayMap<String, KeepPackage> keepMap = new ArrayMap<>();

    /**
     * Last ping per package name, in whole seconds since the epoch. A package with no entry here
     * never times out.
     */
    ArrayMap<String, Long> keepPingMap = new ArrayMap<>();

    boolean running;

    /**
     * Lazily created singleton. The context passed on the first call is the one kept for the rest
     * of the process; later arguments are ignored.
     */
    public static KeepLiveManager getInstance(Context context) {
        if (manager == null) {
            manager = new KeepLiveManager(context);
        }
        return manager;
    }

    private KeepLiveManager(Context context) {
        this.context = context;
        // Initialises the storage backend before the persisted packages are read on the next line.
        // The DataStore constructor opens an MMKV instance, and that needs MMKV to be initialised
        // first.
        DataStoreEngine.create((Application) context.getApplicationContext());
        ArrayMap<String, KeepPackage> keepAlivePackages = KeepLiveDataStore.getInstance().getKeepAlivePackages();
        if (keepAlivePackages != null && keepAlivePackages.size() > 0) {
            for (KeepPackage kp : keepAlivePackages.values()) {
                // Going through addKeepTask also resets each restored package's ping to now, so
                // after a restart every countdown starts again from load time.
                addKeepTask(kp);
            }
        }
    }

    /**
     * Writes the whole keepMap on every change, not just the entry that changed.
     */
    private void saveToLocalCache() {
        KeepLiveDataStore.getInstance().setKeepAlivePackages(keepMap);
    }

    /**
     * Compares seconds elapsed since the last ping with the package's duration. Example: a ping at
     * 1000 s, a check at 1030 s and a duration of 30 gives moveTime 30 >= 30, so it times out.
     * Nothing here refreshes the ping, so a timed-out package stays timed out on every pass until
     * a new ping arrives.
     */
    private boolean isKeepLiveTimeOut(KeepPackage kp) {
        boolean timeOut = false;
        if (kp != null && keepPingMap.containsKey(kp.getPackageName())) {
            long pingTime = keepPingMap.getOrDefault(kp.getPackageName(), System.currentTimeMillis() / 1000);
            long moveTime = System.currentTimeMillis() / 1000 - pingTime;
            Log.d(TAG, "moveTime : " + moveTime + " pingTime : " + pingTime + " duration : " + kp.getDuration());
            if (moveTime >= kp.getDuration()) {
                timeOut = true;
            }
        }
        return timeOut;
    }

    public synchronized void refreshKeepTaskPing(String packageName) {
        keepPingMap.put(packageName, System.currentTimeMillis() / 1000);
    }

    public synchronized void clear() {
        keepPingMap.clear();
        keepMap.clear();
        saveToLocalCache();
    }

    public synchronized void disableKeepTask(String packageName, boolean disable) {
        KeepPackage keepPackage = keepMap.getOrDefault(packageName, null);
        if (keepPackage == null) {
            return;
        }
        // An unknown package name returns early above, so only packages already in the map are
        // changed and persisted.
        keepPackage.setKeepAlive(disable);
        keepMap.put(keepPackage.getPackageName(), keepPackage);
        saveToLocalCache();
    }

    public void updateKeepTask(KeepPackage kp) {
        addKeepTask(kp);
    }

    /**
     * Resetting the ping gives a newly added or replaced package a full duration before its first
     * restart. An existing entry with the same package name is overwritten.
     */
    public synchronized void addKeepTask(KeepPackage kp) {
        refreshKeepTaskPing(kp.getPackageName());
        keepMap.put(kp.getPackageName(), kp);
        saveToLocalCache();
    }

    public synchronized void removeKeepTask(String kpPackageName) {
        KeepPackage keepPackage = keepMap.getOrDefault(kpPackageName, null);
        if (keepPackage == null) {
            return;
        }
        removeKeepTask(keepPackage);
    }

    /**
     * Drops both the ping and the task so that no stale ping is left behind.
     */
    public synchronized void removeKeepTask(KeepPackage kp) {
        keepPingMap.remove(kp.getPackageName());
        keepMap.remove(kp.getPackageName());
        saveToLocalCache();
    }

    /**
     * The loop sees the flag only after its current sleep, so it may run one more pass up to five
     * seconds later.
     */
    public void stop() {
        running = false;
    }

    public void start() {
        running = true;
        new Thread(this::working).start();
    }

    /**
     * Each pass holds the instance lock while it iterates, so the synchronized mutators cannot
     * change keepMap mid-iteration. Any exception is printed and the loop carries on with the next
     * pass.
     */
    private void working() {
        while (running) {
            try {
                //noinspection BusyWait
                Thread.sleep(keepLiveInterval * 1000);
                synchronized (this) {
                    if (keepMap != null && keepMap.values().size() > 0) {
                        for (KeepPackage kp : keepMap.values()) {
                            onKeepLive(kp);
                        }
                    } else {
                        Log.d(TAG, "无任务");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in order: a missing package, then a disabled package or a non-positive duration,
     * then the screen being off. Only after all three pass does it compare the ping age and call
     * Utils.pullUpDaemon.
     */
    private void onKeepLive(KeepPackage kp) {
        if (kp == null) {
            android.util.Log.d(TAG, "没有需要守护的进程！");
            return;
        }
        if (kp.isDisable() || kp.getDuration() <= 0) {
            android.util.Log.d(TAG, "守护的进程被禁止原因>>>[keepLiveInfo.isDisable() || keepLiveInfo.getDuration() <= 0] isDisable:" + kp.isDisable() + " ,getDuration: " + kp.getDuration());
            return;
        }
        if (!Utils.isScreenOn(context)) {
            android.util.Log.w(TAG, "设备休眠中，忽略本次守护。");
            return;
        }
        if (isKeepLiveTimeOut(kp)) {
            android.util.Log.d(TAG, "正在唤醒被守护的进程....");
            Utils.pullUpDaemon(context, kp);
        } else {
            android.util.Log.w(TAG, "未过保护时间");
        }
    }
}
