/*
 * Process-wide holder for the upload settings, cache, request and pre-report listener that
 * ReportWork reads when WorkManager runs it. init creates the single instance once.
 * schedulePeriodicReport sets the enable counter and replaces the periodic job, and saveRecord
 * writes to the cache only while that counter is at least 1. A listener must be set through
 * setPreListener before a run, because ReportWork fails without one.
 */
package com.allezo.datahubrecord;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.allezo.datahubrecord.beans.RecordEntrys.RecordEntry;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 将数据记录进行保存，同一个topicName作为一个topic单位，多个topicName作为一个集合进行遍历
 */

public class DataHubReporter {
    /**
     * volatile so that the double-checked init publishes a fully built instance to other threads.
     */
    private volatile static DataHubReporter instance;
    private DataHubCache cache;
    private ReportPreListener preListener;
    private DataHubRequest request;
    private int expirationDays  = 7;//定期清除多少天的，在report之前
    private String accessId;
    private String accessKey;
    private String projectName;
    private String endpoint;
    private Context context;
    /**
     * Passed to DataHubCache.getRecords as the per-topic batch limit for each run.
     */
    private int maxCount = 10000; //单次上报读取的最大记录数量
    /**
     * Enable flag kept as a number: schedulePeriodicReport stores the interval here and isEnable
     * is true for any value of 1 or more. The default 15 therefore starts enabled, and scheduling
     * with 0 disables both saving and reporting.
     */
    private AtomicInteger enableCounter = new AtomicInteger(15);

    private DataHubReporter(Context context, DataHubCache dataHubCache, DataHubRequest dataHubRequest, String accessId, String accessKey, String projectName, String endpoint) {
        this.context = context;
        this.request = dataHubRequest;
        this.accessId = accessId;
        this.accessKey = accessKey;
        this.projectName = projectName;
        this.endpoint = endpoint;
        this.cache = dataHubCache;
    }

    /**
     * Only the first call's arguments are used; later calls return the existing instance
     * unchanged, even if they pass a different cache or different keys.
     */
    public static DataHubReporter init(Context context, DataHubCache dataHubCache, DataHubRequest dataHubRequest, String accessId, String accessKey, String projectName, String endpoint) {
        if (instance == null) {
            //同步锁
            synchronized (DataHubReporter.class) {
                if (instance == null) {
                    instance = new DataHubReporter(context, dataHubCache, dataHubRequest, accessId, accessKey, projectName, endpoint);
                }
            }
        }
        return instance;
    }

    /**
     * Package-private; returns null until init has run, and ReportWork treats that as a failed
     * run.
     */
    static DataHubReporter getInstance() {
        return instance;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public DataHubCache getCache() {
        return cache;
    }

    public DataHubRequest getRequest() {
        return request;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getExpirationDays() {
        return expirationDays;
    }

    public ReportPreListener getPreListener() {
        return preListener;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean isEnable() {
        return enableCounter.get() >= 1;
    }

    /**
     * repeatIntervalMinutes 调度一个周期任务，间隔多久再次尝试上传该记录, 同一时间调用新的覆盖之前定时时间，不会调度两次
     * @param repeatIntervalMinutes Int
     */
    public void schedulePeriodicReport(int repeatIntervalMinutes) {
        // Cancelling by the same tag that is added below leaves only one periodic job. WorkManager
        // raises intervals below its 15-minute minimum, so an argument of 5 still runs about every
        // 15 minutes while the counter holds 5.
        enableCounter.set(repeatIntervalMinutes);
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag("dataHubReport");
        // 在使用网络时运行
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest minuteWork = new PeriodicWorkRequest.Builder(ReportWork.class, repeatIntervalMinutes, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag("dataHubReport")
                .build();
        workManager.enqueue(minuteWork);
    }

    public String getAccessId() {
        return accessId;
    }

    /**
     * 清除多少天前的记录
     * @param days int
     */
    public void setExpirationDays(int days) {
        expirationDays = days;
    }

    public void setPreListener(ReportPreListener preListener) {
        this.preListener = preListener;
    }

    /**
     * 手动保存一条记录到cache
     * @param topicName 按topicName单独区分
     * @param entry  记录内容
     */
    public void saveRecord(@NonNull String topicName, @NonNull RecordEntry entry) {
        // Records are dropped silently when no cache is set or reporting is disabled.
        if (cache != null && isEnable()) {
            cache.saveRecord(topicName, entry);
        }
    }

}
