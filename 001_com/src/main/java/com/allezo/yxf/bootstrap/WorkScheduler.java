/*
 * Schedules WorkManager jobs for a worker class, either once when the network is connected or
 * repeatedly at an interval in minutes. Both paths first cancel work tagged with the worker's
 * class name and then enqueue a fresh request. WorkManager tags each request with its worker's
 * class name by default, so repeated calls replace the earlier job instead of adding another.
 */
package com.allezo.yxf.bootstrap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkScheduler {

    public static void enqueueOneTime(Context context, @NonNull Class<? extends ListenableWorker> clazz) {
        WorkManager workManager = WorkManager.getInstance(context);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(clazz)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        // Cancelling before enqueueing means only the newest request for this worker class remains
        // active.
        workManager.cancelAllWorkByTag(clazz.getName());
        workManager.enqueue(request);
    }

    public static LiveData<List<WorkInfo>> enqueuePeriodic(Context context, @NonNull Class<? extends ListenableWorker> clazz, int minute, Constraints constraints) {
        WorkManager workManager = WorkManager.getInstance(context);
        // WorkManager raises any interval below its 15-minute minimum up to that minimum, so
        // passing 5 still runs about every 15 minutes.
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(clazz, minute, TimeUnit.MINUTES);
        // A null constraints argument leaves the periodic job with no constraints.
        if (constraints != null) {
            builder.setConstraints(constraints);
        }
        PeriodicWorkRequest request = builder.build();
        workManager.cancelAllWorkByTag(clazz.getName());
        workManager.enqueue(request);
        // Observers receive the state of the jobs carrying the class-name tag, the new one among
        // them.
        return workManager.getWorkInfosByTagLiveData(clazz.getName());
    }

    /**
     * Shorthand for a periodic job with no constraints.
     */
    public static LiveData<List<WorkInfo>> enqueuePeriodic(Context context, @NonNull Class<? extends ListenableWorker> clazz, int minute) {
        return enqueuePeriodic(context, clazz, minute, null);
    }

}
