/*
 * Background WorkManager job that uploads stored logs tagged with the device uuid from
 * DeviceStore.
 */
package com.allezo.yxf.bootstrap;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.LogUploader;

public class LogUploadWorker extends Worker {
    public LogUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    @NonNull
    public Result doWork() {
        String uuid = DeviceStore.getInstance().getUuid();
        // Without a uuid nothing is uploaded and the run returns failure, which WorkManager does
        // not retry; otherwise it succeeds once uploadLogs returns.
        if (TextUtils.isEmpty(uuid)) {
            return Result.failure();
        }
        LogUploader.uploadLogs(getApplicationContext(), uuid);
        return Result.success();
    }
}
