/*
 * Brightness strategy payload: items typed as ResponseStrategyItemBrightness plus a base
 * brightness value that is 0 until set.
 */
package com.allezo.yxf.bean.iot;

/**
 * 亮度策略
 */
public class ResponseStrategyBrightness extends ResponseStrategy<ResponseStrategyItemBrightness> {
    private int baseBrightness;//基准亮度

    public int getBaseBrightness() {
        return baseBrightness;
    }

    public void setBaseBrightness(int baseBrightness) {
        this.baseBrightness = baseBrightness;
    }

    /**
     * Prints only baseBrightness, not the inherited action type or items.
     */
    @Override
    public String toString() {
        return "ResponseStrategyBrightness{" +
                "baseBrightness=" + baseBrightness +
                '}';
    }
}
