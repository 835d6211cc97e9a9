/*
 * Reports the outcome of a screenshot upload as a payload. It inherits a code and a message from
 * ScreenShotResult and adds the uploaded image path, the screen id and a progress value. Both
 * constructors only pass code and message up, so the other three values must be set afterwards.
 */
package com.allezo.yxf.bean.iot;

/**
 * @Description 设备截屏操作上传响应结果
 */
public class RequestScreenshot extends ScreenShotResult implements IPayload {

    /**
     * 上传成功后路径
     */
    private String imgPath;
    /**
     * 屏幕ID
     */
    private long screenId;

    public RequestScreenshot(int code, String message) {
        super(code, message);
    }

    private int upgradeProgress;

    public String getImgPath() {
        return imgPath;
    }

    public long getScreenId() {
        return screenId;
    }

    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setScreenId(long screenId) {
        this.screenId = screenId;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    /**
     * Copies only the code and message from the given result. imgPath, screenId and
     * upgradeProgress start at null, 0 and 0 whatever the source holds, and a null result throws
     * NullPointerException.
     */
    public RequestScreenshot(ScreenShotResult result) {
        super(result.getCode(), result.getMessage());
    }
}
