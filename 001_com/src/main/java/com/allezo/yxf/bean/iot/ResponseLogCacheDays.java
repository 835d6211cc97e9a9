/*
 * Payload holding the maximum number of days logs are cached. It is a single int that stays 0
 * until set.
 */
package com.allezo.yxf.bean.iot;

/**
 * 日志保存时间设置
 */
public class ResponseLogCacheDays implements IPayload {
    //日志最大缓存
    private int logCacheMaxDays;

    public int getLogCacheMaxDays() {
        return logCacheMaxDays;
    }

    public void setLogCacheMaxDays(int logCacheMaxDays) {
        this.logCacheMaxDays = logCacheMaxDays;
    }
}
