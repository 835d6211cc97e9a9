/*
 * Progress report for an ad download: the ad id, a status code, a progress value and a speed. The
 * sample status 40 equals DownloadApkStatus.SUCCESS.level(), so values from that enum fit
 * downloadStatus.
 */
package com.allezo.yixinfa.bean;

public class RequestDownloadAD implements IPayload {

    /**
     * advId : 81
     * downloadStatus : 40
     * upgradeProgress : 100
     * downloadSpeed : 0.35
     */

    private int advId;
    private int downloadStatus;
    private int upgradeProgress;
    /**
     * Speed is kept as text, so its format and units come from whoever sets it.
     */
    private String downloadSpeed;

    public int getAdvId() {
        return advId;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }
}
