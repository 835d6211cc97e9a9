package com.allezo.datahubrecord;

import androidx.annotation.NonNull;

import com.allezo.datahubrecord.beans.RecordEntrys.RecordEntry;

import java.util.List;

public interface ReportPreListener {
    /**
     * 上报前处理记录
     * @param recordEntries list
     * @param topicId String
     * @return list
     */
    List<RecordEntry> onPreReport(@NonNull String topicId, @NonNull List<RecordEntry> recordEntries);

    /**
     * 业务定制化
     * @param topicName String
     * @param expirationTime long
     * @param recordEntry recordEntry
     * @return boolean
     */
    boolean isExpired(@NonNull String topicName, long expirationTime, RecordEntry recordEntry);
}
