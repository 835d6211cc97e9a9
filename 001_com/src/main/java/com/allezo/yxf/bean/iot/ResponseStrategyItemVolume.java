package com.allezo.yxf.bean.iot;

/**
 * 音量策略项: the volume to set inside the item's time window.
 */
public class ResponseStrategyItemVolume extends ResponseStrategyItem {
    private long id;
    private int volume;

    public int getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        return "ResponseStrategyItemVolume{" +
                "id=" + id +
                ", volume=" + volume +
                '}';
    }
}
