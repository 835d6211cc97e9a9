/*
 * Payload reporting an APK upgrade. It carries ids and a version, the download URL and local save
 * path, progress, an integer status and a cause text for failures. status is declared at the
 * bottom of the class but is stored and serialized like the other fields.
 */
package com.allezo.yixinfa.bean;

public class RequestDownloadApk implements IPayload {
    /**
     * causeDesc : 安装成功
     * versionId : 1
     * upgradeId : 1
     * versionNo : 2.0.0
     * upgradeProgress : 100
     * versionName : 2.0.0
     * status : 40
     * versionCode : 2001
     */
    // 升级进度
    private int upgradeProgress;
    // APK下载地址
    private String downloadUrl;
    // 升级包本地路径
    private String savePath;
    // 升级包版本号
    private int versionCode;
    private int upgradeId;
    private String causeDesc;
    private String versionNo;
    /**
     * versionId and versionName are deprecated but still have working getters and setters, and
     * Java serialization still writes them.
     */
    @Deprecated
    private int versionId;
    @Deprecated
    private String versionName;


    // 升级失败原因， 如果 status 为 50 的时候才会有这个字段
    public String getCauseDesc() {
        return causeDesc;
    }

    /**
     * APK下载地址
     *
     * @return
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 升级包本地路径
     *
     * @return
     */
    public String getSavePath() {
        return savePath;
    }

    /**
     * 状态 {@link DownloadApkStatus}
     *
     * @return
     */
    public int getStatus() {
        // This is a raw int; the values come from DownloadApkStatus.level(), for example FAILED
        // gives 50. No reverse lookup to the enum exists here.
        return status;
    }

    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    /**
     * 升级包版本号
     *
     * @return
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 版本ID
     *
     * @return
     */
    public int getVersionId() {
        return versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    // 升级ID
    public int getUpgradeId() {
        return upgradeId;
    }

    // 升级版本号
    public String getVersionNo() {
        return versionNo;
    }

    public void setCauseDesc(String causeDesc) {
        this.causeDesc = causeDesc;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Pass a DownloadApkStatus level, for example UPGRADE.level(), which is 30.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpgradeId(int upgradeId) {
        this.upgradeId = upgradeId;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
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

    private int status;
}
