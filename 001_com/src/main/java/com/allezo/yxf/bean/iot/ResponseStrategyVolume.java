/*
 * Volume strategy payload: items typed as ResponseStrategyItemVolume plus a base volume that is 0
 * until set.
 */
package com.allezo.yxf.bean.iot;

/**
 * 音量策略
 */
public class ResponseStrategyVolume extends ResponseStrategy<ResponseStrategyItemVolume> {
    //基准音量
    private int baseVolume;

    public int getBaseVolume() {
        return baseVolume;
    }

    public void setBaseVolume(int baseVolume) {
        this.baseVolume = baseVolume;
    }

    /**
     * Prints only baseVolume, not the inherited action type or items.
     */
    @Override
    public String toString() {
        return "ResponseStrategyVolume{" +
                "baseVolume=" + baseVolume +
                '}';
    }

}
