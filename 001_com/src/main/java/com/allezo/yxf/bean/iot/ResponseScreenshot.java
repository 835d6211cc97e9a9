/*
 * Payload naming which screen to capture and at what quality. Both are ints that stay 0 until set.
 */
package com.allezo.yxf.bean.iot;

/**
 * 截图信息
 */
public class ResponseScreenshot implements IPayload {
    private int quality;//截图质量
    private int screenId;//屏幕id

    public int getQuality() {
        return quality;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }
}
