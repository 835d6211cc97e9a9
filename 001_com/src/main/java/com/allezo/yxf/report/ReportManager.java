package com.allezo.yxf.report;

import android.app.Application;

import com.allezo.yxf.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.concurrent.Clock;
import app.log.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 曝光记录：每次播放结束记一条，按上报周期（分钟）访问各条的监测地址（trackUrl），
 * 上报失败的记录保留到上报期限（天）为止
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    private final List<Record> records = new ArrayList<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private ScheduledFuture<?> uploadTask;
    private File file;
    private int uploadLimitDays = 7;

    static class Record {
        int adId;
        int slotId;
        String trackUrl;
        long start;
        long end;
        long reportedAt;
    }

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * @param uploadNow 是否立即上报一次
     */
    public synchronized void init(Application app, int period, boolean uploadNow) {
        file = new File(AppUtils.getCacheDirectory(app, "report"), "impressions.json");
        String saved = file.exists() ? AppUtils.readTextFile(file) : null;
        List<Record> list = saved == null ? null : gson.fromJson(saved, new TypeToken<List<Record>>() {}.getType());
        records.clear();
        if (list != null) records.addAll(list);
        flush(period);
        if (uploadNow) executor.execute(this::upload);
    }

    public synchronized void recordReport(int adId, int slotId, String trackUrl, long start, long end, long reportedAt) {
        Record record = new Record();
        record.adId = adId;
        record.slotId = slotId;
        record.trackUrl = trackUrl;
        record.start = start;
        record.end = end;
        record.reportedAt = reportedAt;
        records.add(record);
        save();
    }

    /**
     * 按新的周期重新安排上报
     */
    public synchronized void flush(int periodMinutes) {
        if (uploadTask != null) uploadTask.cancel(false);
        if (periodMinutes <= 0) return;
        uploadTask = executor.scheduleAtFixedRate(this::upload, periodMinutes, periodMinutes, TimeUnit.MINUTES);
    }

    public synchronized void setUploadLimit(int days) {
        uploadLimitDays = days;
    }

    void upload() {
        List<Record> pending;
        synchronized (this) {
            long oldest = Clock.now() - TimeUnit.DAYS.toMillis(uploadLimitDays);
            Iterator<Record> iterator = records.iterator();
            while (iterator.hasNext()) {
                Record record = iterator.next();
                if (record.reportedAt < oldest || record.trackUrl == null || !record.trackUrl.startsWith("http")) {
                    iterator.remove();
                }
            }
            pending = new ArrayList<>(records);
        }
        List<Record> done = new ArrayList<>();
        for (Record record : pending) {
            try (Response response = client.newCall(new Request.Builder().url(record.trackUrl).build()).execute()) {
                if (response.isSuccessful()) done.add(record);
            } catch (Exception e) {
                Logger.warn("report " + record.adId + " failed", e);
            }
        }
        synchronized (this) {
            records.removeAll(done);
            save();
        }
    }

    private void save() {
        if (file != null) AppUtils.writeTextFile(file, gson.toJson(records));
    }
}
