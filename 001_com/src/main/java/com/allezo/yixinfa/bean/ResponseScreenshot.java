/*
 * Bean for a screenshot request payload: which screen to capture and an image quality value. Both
 * ints default to 0 and are stored without range checks.
 */
package com.allezo.yixinfa.bean;

public class ResponseScreenshot implements IPayload {
    /*
     * {
     *     //当前的屏幕截图
     *     screenId:1,
     *     quality:100,  //图片的精度
     * }
     */
    private int screenId;
    private int quality;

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
