/*
 * Download state of an application package upgrade, built on BaseDownloadProgress, carrying the
 * source URL, save path, upgrade id, version code and number, and a cause description. The base
 * class's download phase hooks are answered with DownloadApkStatus levels, and the status they set
 * is stored in the status field. The deprecated versionId and versionName are still carried next
 * to versionCode and versionNo.
 */
package com.allezo.yxf.bean.iot;

public class RequestDownloadApk extends BaseDownloadProgress {
    private String causeDesc;
    private String downloadUrl;
    private int upgradeId;
    @Deprecated
    private int versionId;
    private int versionCode;
    private String versionNo;
    @Deprecated
    private String versionName;
    private String savePath; // 保存路径
    private int status; // 状态

    @Override
    public int downloadFailed() {
        return DownloadApkStatus.FAILED.level();
    }

    @Override
    public int downloadIng() {
        return DownloadApkStatus.ING.level();
    }

    /**
     * A finished download maps to the UPGRADE level, not to a separate success value.
     */
    @Override
    public int downloadSuccess() {
        return DownloadApkStatus.UPGRADE.level();
    }

    public String getCauseDesc() {
        return causeDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getStatus() {
        return status;
    }

    public int getUpgradeId() {
        return upgradeId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getVersionId() {
        return versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setCauseDesc(String causeDesc) {
        this.causeDesc = causeDesc;
    }

    /**
     * Routes the base class's status into status, so getStatus and setStatus see the same value as
     * the download hooks.
     */
    @Override
    public void setDownloadStatus(int status) {
        setStatus(status);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpgradeId(int upgradeId) {
        this.upgradeId = upgradeId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
