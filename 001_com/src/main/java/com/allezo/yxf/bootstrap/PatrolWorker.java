/*
 * WorkManager job that prunes cached material files and logs by ages in days taken from the cached
 * AppConfig, then reports success.
 */
package com.allezo.yxf.bootstrap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.cache.CacheManager;

import java.util.Calendar;

import app.concurrent.Clock;

public class PatrolWorker extends Worker {

    public PatrolWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Subtracts calendar days in the default time zone from Clock.now, so 3 gives the same
     * wall-clock time three days earlier, even across a daylight-saving change.
     */
    private long daysAgoInMillis(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Clock.now());
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTimeInMillis();
    }
    
    @Override
    @NonNull
    public Result doWork() {
        Context context = getApplicationContext();

        // Expects the config to be already cached; nothing here checks it for null.
        AppConfig appConfig = CacheManager.getInstance().getAppConfig();

        // 清理超存素材
        int dayToCleanState = appConfig.getMaterialCacheDays();
        CacheManager.getInstance().cleanMaterialFiles(context, daysAgoInMillis(dayToCleanState));

        // 清理日志
        int dayToCleanLogs = appConfig.getLogCacheDays();
        // Traces and logs receive the day count itself, while materials receive the cutoff
        // timestamp computed above.
        CacheManager.getInstance().cleanTraces(context, dayToCleanLogs);
        CacheManager.getInstance().cleanLogs(context, dayToCleanLogs);

        return Result.success();
    }
}
