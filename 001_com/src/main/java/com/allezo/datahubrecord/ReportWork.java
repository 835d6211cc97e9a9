/*
 * Runs one upload pass whenever WorkManager fires. It takes the DataHubReporter singleton and
 * checks that everything a pass needs is set. Then, for each topic, it reads up to maxCount cached
 * records, deletes the expired ones, lets the pre-report listener reshape the batch and posts it.
 * Records are removed from the cache before posting and saved back when the post fails wholly or
 * in part, so unsent records wait for the next period.
 */
package com.allezo.datahubrecord;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allezo.datahubrecord.beans.RecordEntrys;
import com.allezo.datahubrecord.beans.RecordEntrys.RecordEntry;
import com.google.gson.Gson;

import app.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

// 由WorkManager调度执行的上报任务
public class ReportWork extends Worker {
    private static final String LOG_DOMAIN = "dataHubReport";
    public ReportWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Asks the listener about each record, using the cutoff from getExpirationTime. Expired
     * records leave both the in-memory batch, through the iterator, and the cache, and the count
     * is returned for logging.
     */
    private int removeExpired(DataHubReporter entry, String topicName, List<RecordEntry> recordEntries) {
        int expirationCount = 0;
        long expirationTime = getExpirationTime(entry);
        for (ListIterator<RecordEntry> it = recordEntries.listIterator(); it.hasNext();) {
            RecordEntry recordEntry = it.next();
            if (entry.getPreListener().isExpired(topicName, expirationTime, recordEntry)) {
                it.remove();
                entry.getCache().removeRecord(topicName, recordEntry);
                expirationCount++;
                Logger.debug(LOG_DOMAIN, "topicName : " + topicName + ",expiration delete " + recordEntry);
            }
        }
        return expirationCount;
    }

    /**
     * Upload contract with DataHubRequest.postRecords: null means the whole post failed and every
     * record is saved back, and an empty list means all succeeded. A non-empty list holds just the
     * records to save again, so sending 100 and getting 3 back re-saves only those 3.
     */
    private void report(DataHubReporter entry, String topicName, List<RecordEntry> recordEntries) {
        final DataHubCache dataHubCache = entry.getCache();
        DataHubRequest request = entry.getRequest();
        String project = entry.getProjectName();
        String resourcePath = DataHubRequestUtil.buildShardsPath(project, topicName);
        final String postUrl = DataHubRequestUtil.concatUrl(entry.getEndpoint(), resourcePath);
        String jsonContent = new Gson().toJson(new RecordEntrys(recordEntries));
        try {
            // Uses byte length, not character count: a Chinese character takes 3 bytes in UTF-8,
            // so the header matches the bytes sent. If this throws, the cache has not been touched
            // yet and the records stay stored.
            int contentLength = jsonContent.getBytes("UTF-8").length;
            ArrayMap<String, String> headers = DataHubRequestUtil.buildHeaders(
                    entry.getAccessId(), entry.getAccessKey(), resourcePath,contentLength);
            //发送前先删除
            dataHubCache.removeRecords(topicName, recordEntries);
            List<RecordEntry> failedList = request.postRecords(postUrl, headers, jsonContent, recordEntries);
            if (failedList == null) {
                Logger.error(LOG_DOMAIN, "topicName : " + topicName + ", postJson failed == null");
                //全部失败，保存都有
                dataHubCache.saveRecords(topicName, recordEntries);
                return;
            }
            if (failedList.isEmpty()) {
                Logger.info(LOG_DOMAIN, "topicName : " + topicName + " report success");
                return;
            }
            Logger.error(LOG_DOMAIN, "topicName : " + topicName + ",failed " + failedList.size() + "& 2save");
            //失败的部分重新保存一遍.存在部分失败的情况，则约定处理失败的再次入库
            dataHubCache.saveRecords(topicName, failedList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            failure("jsonContent.getBytes error :" + Logger.throwableToString(e));
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        DataHubReporter entry = DataHubReporter.getInstance();
        Result validateResult = validate(entry);
        // A non-null result from validate ends the run with that failure before any topic is read.
        if (validateResult != null) return validateResult;
        final DataHubCache dataHubCache = entry.getCache();
        // After validation every topic is processed. The run reports success even when posts fail,
        // because failed records are kept in the cache instead.
        String[] allTopic = dataHubCache.getTopics();
        // 逐个topicId去上传
        for (String topicName : allTopic) {
            int maxCount = entry.getMaxCount();
            int recordCount = dataHubCache.getRecordCount(topicName);
            List<RecordEntry> recordEntries = dataHubCache.getRecords(topicName, maxCount);
            if (recordEntries == null || recordEntries.isEmpty()) {
                Logger.warn(LOG_DOMAIN, "topicName : " + topicName + " recordEntries.isEmpty()");
                continue;
            }
            // Expired records are dropped before onPreReport, so the listener only sees records
            // within the age limit.
            int expirationCount = removeExpired(entry, topicName, recordEntries);
            Logger.debug(LOG_DOMAIN, "topicName : " + topicName + ",totalCount : " + recordCount + ",maxCount : "+maxCount
                    +", recordEntries.size : " + recordEntries.size() + ", expirationCount : "+expirationCount);
            // The list returned by onPreReport is what gets sent; a listener may filter or edit it.
            recordEntries = entry.getPreListener().onPreReport(topicName, recordEntries);
            if (recordEntries == null || recordEntries.isEmpty()) {
                Logger.debug(LOG_DOMAIN, "topicName : " + topicName + ", processedList isEmpty");
                continue;
            }
            report(entry, topicName, recordEntries);
        }
        return Result.success();
    }

    private long getExpirationTime(DataHubReporter entry) {
        Calendar instance = Calendar.getInstance();
        // The cutoff is now minus expirationDays calendar days in local time. With the default 7,
        // a run at time T passes T minus seven days to the listener's isExpired.
        instance.add(Calendar.DATE, -entry.getExpirationDays());
        return instance.getTimeInMillis();
    }

    /**
     * Logs the message and stores it under the "errorMsg" key as the failed Result's output data.
     */
    Result failure(String msg) {
        Logger.error(LOG_DOMAIN, "onFailure (line 158): " + msg);
        Data output = new Data.Builder().putString("errorMsg", msg).build();
        return Result.failure(output);
    }

    /**
     * Checks run in order and the first problem is returned as a failure; null means the pass can
     * go ahead.
     */
    private Result validate(DataHubReporter entry) {
        if (entry == null) {
            return failure("entry == null");
        }
        if (!entry.isEnable()) {
            return failure("!entry.isEnable()");
        }
        DataHubCache dataHubCache = entry.getCache();
        if (dataHubCache == null) {
            return failure("dataHubCache == null");
        }
        String[] allTopic = dataHubCache.getTopics();
        if (allTopic == null || allTopic.length == 0) {
            return failure("allTopic == null || allTopic.length == 0");
        }
        if (entry.getRequest() == null) {
            return failure("dataHubRequest == null");
        }
        if (entry.getPreListener() == null) {
            return failure("onReportPreListener == null");
        }
        return null;
    }
}
