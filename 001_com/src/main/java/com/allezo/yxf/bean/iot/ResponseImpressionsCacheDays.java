/*
 * Payload holding how many days play records may be kept offline. It is a single int that stays 0
 * until set.
 */
package com.allezo.yxf.bean.iot;

/**
 * 播控保存时间响应
 */
public class ResponseImpressionsCacheDays implements IPayload {
    private int playOfflineCacheDays;

    public int getPlayOfflineCacheDays() {
        return playOfflineCacheDays;
    }

    public void setPlayOfflineCacheDays(int playOfflineCacheDays) {
        this.playOfflineCacheDays = playOfflineCacheDays;
    }
}
