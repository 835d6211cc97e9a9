/*
 * Keeps a millisecond correction between the system clock and network or peer time, plus a
 * WorkManager job that fetches network time once a connection exists. now adds the correction to
 * System.currentTimeMillis, or returns raw system time while there is no correction. A LAN
 * correction locks the value until reset, while a WAN correction can be replaced by the next
 * update. Each accepted update notifies every listener.
 */
package com.allezo.component_dispatch_sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allezo.component_dispatch_sync.v2.DispatchSyncProvider;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.log.Logger;

public class TimeHelper extends Worker {
    public static final String TAG = "TimeHelper";

    public static enum TimeChangeFrom {
        WAN,
        TIME_CHANGE,
        LAN
    }

    /**
     * True only while the current correction came from a LAN peer.
     */
    private static AtomicBoolean synced = new AtomicBoolean(false);
    /**
     * null means there is no correction yet; isSynced checks this value, not synced.
     */
    private static AtomicReference<Long> diffMillis = new AtomicReference<>(null);
    private static Set<TimeChangeListener> listeners = new CopyOnWriteArraySet<>();

    public interface TimeChangeListener {
        void onTimeChanged(TimeHelper.TimeChangeFrom from);
    }

    public TimeHelper(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueueSync(Context context) {
        String tag = TimeHelper.class.getName();
        WorkManager workManager = WorkManager.getInstance(context);
        // WorkManager adds the worker's class name as a tag to each request, so cancelling by that
        // tag replaces any pending fetch with the new one.
        workManager.cancelAllWorkByTag(tag);
        // 1、设置任务的约束条件
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        // 2、创建任务请求
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(TimeHelper.class)
                .setConstraints(builder.build())
                .setInitialDelay(3, TimeUnit.SECONDS)
                .build();
        // 3、将任务请求加入队列
        Logger.info(TAG, "enqueue (line 51): 网络时间请求添加到队列");
        workManager.enqueue(workRequest);
    }

    public static boolean isSynced() {
        return diffMillis.get() != null;
    }

    /**
     * Dropping the correction makes now fall back to the system clock, and lets the next
     * setNetTime be accepted whatever synced holds.
     */
    public static void reset() {
        Logger.info("reset");
        // 设置为 null，而不是false
        diffMillis.set(null);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.info(TAG, "doWork (line 57): ");
        NetTimeSource timeProvider = DispatchSyncProvider.getController().getConfig();
        // Without a configured source the work fails and is not retried.
        if (timeProvider == null) {
            return Result.failure();
        }
        long now = timeProvider.request();
        // A value of 0 or less makes WorkManager retry with its backoff.
        if (now <= 0) {
            Logger.verbose(TAG, "doWork: retry");
            return Result.retry();
        }
        setNetTime(now, TimeChangeFrom.WAN);
        return Result.success(new Data.Builder().putLong(String.valueOf(20), now).build());
    }

    public static void setNetTime(long now, TimeChangeFrom from) {
        if (diffMillis.get() == null || !synced.get()) {
            // Example: with a network time of 1000500 and a system clock of 1000000, the
            // correction is 500, so now returns system time plus 500.
            long diff = now - System.currentTimeMillis();
            Logger.info(TAG, "initNetTime (line 71): " + now + "," + from + " diff : " + diff);
            diffMillis.set(diff);

            //如果是校准/时间同步,此标识为有效校准标志
            synced.set(TimeChangeFrom.LAN.equals(from));

            // Listeners run on the caller's thread; TimeSyncManager's handler restarts its
            // once-a-second timer here.
            for (TimeChangeListener listener : listeners) {
                listener.onTimeChanged(from);
            }
        }
    }

    public static long now() {
        Long diff = diffMillis.get();
        if (diff == null) {
            return System.currentTimeMillis();
        }
        return System.currentTimeMillis() + diff;
    }

    public static void addListener(TimeChangeListener listener) {
        listeners.add(listener);
    }


}
