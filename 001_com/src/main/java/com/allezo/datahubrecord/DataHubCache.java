/*
 * Storage contract behind the reporter: records are kept per topic id and listed through
 * getTopics. They are read in batches of at most a given count, removed before each upload and
 * saved again when the upload fails.
 */
package com.allezo.datahubrecord;

import com.allezo.datahubrecord.beans.RecordEntrys.RecordEntry;

import java.util.List;

/**
 * 保存记录使用方法请自行实现，保存至内存（sp）、db、file
 * 可对topic.id 做记录数量检测，最多只保存N条记录。因为没上传就存储，切不可让其无限制的增长数量
 */
public interface DataHubCache {
    /**
     * 保存结果前注意检测数量不得大于N，太多可删除一半
     */
    void saveRecord(String topicId, RecordEntry recordEntry);

    void saveRecords(String topicId, List<RecordEntry> recordEntries);

    void removeRecords(String topicId, List<RecordEntry> recordEntries);

    void removeRecord(String topicId, RecordEntry recordEntry);

    /**
     * @return topicName 列表
     */
    String[] getTopics();

    /**
     * ReportWork removes expired entries from the returned list through its iterator, so the list
     * must support removal.
     */
    List<RecordEntry> getRecords(String topicId, int maxCount);

    int getRecordCount(String topicId);
}
