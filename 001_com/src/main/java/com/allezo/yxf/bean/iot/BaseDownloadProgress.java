/*
 * Payload base that holds a download speed as text and an integer progress; subclasses define
 * their own codes for the failed, in-progress and success states and how a status is stored.
 */
package com.allezo.yxf.bean.iot;

public abstract class BaseDownloadProgress implements IPayload {
    private String downloadSpeed;
    private int upgradeProgress;

    /**
     * 当前下载速度
     */
    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    /**
     * 当前下载进度
     */
    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    /**
     * 下载失败
     */
    public abstract int downloadFailed();

    /**
     * 下载中
     */
    public abstract int downloadIng();

    /**
     * 下载成功
     */
    public abstract int downloadSuccess();

    /**
     * How the status is stored is left to subclasses.
     */
    public abstract void setDownloadStatus(int status);
}
