package com.allezo.yxf.bean.iot;

/**
 * 亮度策略项: the brightness to set inside the item's time window.
 */
public class ResponseStrategyItemBrightness extends ResponseStrategyItem {
    private long id;
    private int brightness;

    public int getBrightness() {
        return brightness;
    }

    @Override
    public String toString() {
        return "ResponseStrategyItemBrightness{" +
                "id=" + id +
                ", brightness=" + brightness +
                '}';
    }
}
