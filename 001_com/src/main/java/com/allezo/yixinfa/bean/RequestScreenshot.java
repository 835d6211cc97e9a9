/*
 * Screenshot payload that adds an image path, a screen id and a progress value to the code and
 * message of ScreenShotResult. Both constructors set only code and message, so the extra fields
 * stay null or 0 until their setters run.
 */
package com.allezo.yixinfa.bean;

import com.allezo.common.ScreenShotResult;

public class RequestScreenshot extends ScreenShotResult implements IPayload {
    private String imgPath;
    private int screenId;
    private int upgradeProgress;

    public RequestScreenshot(int code, String message) {
        super(code, message);
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    /**
     * result must not be null; only its code and message are copied.
     */
    public RequestScreenshot(ScreenShotResult result) {
        super(result.getCode(), result.getMessage());
    }
}
