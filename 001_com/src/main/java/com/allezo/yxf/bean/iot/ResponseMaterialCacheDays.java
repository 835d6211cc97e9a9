/*
 * Payload holding how many days expired material may stay cached. It is a single int that stays 0
 * until set.
 */
package com.allezo.yxf.bean.iot;

/**
 * 素材保存时间
 */
public class ResponseMaterialCacheDays implements IPayload {
    private int expiredMaterialCacheDays;//素材最大缓存

    public int getExpiredMaterialCacheDays() {
        return expiredMaterialCacheDays;
    }

    public void setExpiredMaterialCacheDays(int expiredMaterialCacheDays) {
        this.expiredMaterialCacheDays = expiredMaterialCacheDays;
    }
}
