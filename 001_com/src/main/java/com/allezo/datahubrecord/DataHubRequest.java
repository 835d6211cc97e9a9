package com.allezo.datahubrecord;

import androidx.collection.ArrayMap;

import com.allezo.datahubrecord.beans.RecordEntrys.RecordEntry;

import java.util.List;

public interface DataHubRequest {
    /**
     * 上传记录
     * @param jsonContent String
     * @param headers ArrayMap
     * @param allEntry List
     * @param url String
     */
    List<RecordEntry> postRecords(String url, ArrayMap headers, String jsonContent, List<RecordEntry> allEntry);
}
