/*
 * Runs as a long-lived service that does periodic housekeeping and answers a broadcast check.
 * onCreate first puts the service in the foreground on Android O and later. It then schedules a
 * task every ten minutes that logs memory figures, runs CacheCleaner when free space under the
 * cache directory drops below 100 MiB, and clears the in-memory image cache. onStartCommand
 * registers the receiver and onDestroy unregisters it; the receiver field is the state both share.
 */
package com.allezo.yixinfa;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.format.Formatter;

import com.allezo.yixinfa.c.ImageMemoryCache;
import com.allezo.yixinfa.helper.CacheCleaner;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

@SuppressWarnings({"SpellCheckingInspection", "JavadocBlankLines", "SameParameterValue", "ConstantConditions"})
public class EsService extends Service {
    // Non-null exactly while a receiver is registered by this service; onDestroy resets it after
    // unregistering.
    private ProcessCheckReceiver receiver = null;

    public EsService() {
    }

    class ProcessCheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Replies only when process protection is enabled and the action matches the one
            // registered in onStartCommand; the reply broadcast carries this app's package name.
            if (EsApplication.isProcessProtectEnabled() && "android.intent.action.ALLEZO_PROCESS_PROTECTED_CHECK_PLUGIN".equals(intent.getAction())) {
                Intent intent1 = new Intent("android.intent.action.ALLEZO_PROCESS_PROTECTED_RESPONSE");
                intent1.putExtra("packageName", getApplication().getPackageName());
                context.sendBroadcast(intent1);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O a foreground notification needs a channel. The channel id is the class
        // simple name, and its hashCode also serves as the notification id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String ChannelId = EsService.class.getSimpleName();

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), ChannelId)
                    .setSmallIcon(android.R.mipmap.sym_def_app_icon);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(new NotificationChannel(ChannelId, ChannelId, NotificationManager.IMPORTANCE_MIN));

            builder.setChannelId(ChannelId);

            Notification build = builder.build();

            startForeground(ChannelId.hashCode(), build);
        }

        // Runs on its own single thread, once at once (initial delay 0) and then every 10 minutes.
        // An exception thrown out of this task cancels all later runs.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            Application app = EsApplication.getInstance();
            if (app == null) {
                return;
            }
            ActivityManager activityManager = (ActivityManager) app.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            Logger.info("availMem : " + Formatter.formatFileSize(app, outInfo.availMem));
            Logger.info("totalMem : " + Formatter.formatFileSize(app, outInfo.totalMem));
            Logger.info("lowMemory : " + outInfo.lowMemory);

            File path = AppUtils.getCacheDir(app);
            long total = AppUtils.getTotalSpace(path);
            // A total of 0 is taken to mean the cache path is not usable. The run stops before any
            // cleaning or image cache clearing, and the next run tries again.
            if (0L == total) {
                Logger.error("IllegalArgumentException Invalid path: " + path.getAbsolutePath());
                return;
            }

            long available = AppUtils.getAvailableSpace(path);

            // 100 * 1024 * 1024 = 104857600 bytes; the product still fits in int before it is
            // widened to long.
            long x100M = 100 * 1024 * 1024;
            if (available < x100M) {
                Logger.warn("可用空间小于 " + Formatter.formatFileSize(getApplicationContext(), x100M) + " 自动清理");
                CacheCleaner.clean();
            }

            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.totalMemory();

            Logger.debug("总空间大小 : " + Formatter.formatFileSize(getApplicationContext(), total) + ","
                    + "可用空间大小 : " + Formatter.formatFileSize(getApplicationContext(), available) + ","
                    + "maxMemory : " + Formatter.formatFileSize(getApplicationContext(), runtime.maxMemory()) + ","
                    + "freeMemory : " + Formatter.formatFileSize(getApplicationContext(), runtime.freeMemory()) + ","
                    + "totalMemory : " + Formatter.formatFileSize(getApplicationContext(), runtime.totalMemory()) + ","
            );

            // Cleared on every run, whether or not the system reported low memory.
            ImageMemoryCache imgMemoryCache = EsApplication.getInstance().imageCache;
            if (imgMemoryCache != null) {
                imgMemoryCache.getCache().clear();
            }

        }, 0, 10, TimeUnit.MINUTES);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so any failure here is only printed.
        try {
            if (null != receiver) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on every start request, so this null check keeps the registration to
        // a single receiver.
        if (null == receiver) {
            receiver = new ProcessCheckReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.ALLEZO_PROCESS_PROTECTED_CHECK_PLUGIN");
            registerReceiver(receiver, intentFilter);
        }
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, possibly with a null intent.
        return Service.START_STICKY;
    }
}
