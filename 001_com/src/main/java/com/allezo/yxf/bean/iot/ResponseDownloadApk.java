/*
 * Carries a software download as a payload: the URL to fetch, an MD5 string for the file, upgrade
 * and version ids, and the version name and number. There are only getters and setters, with no
 * checks.
 */
package com.allezo.yxf.bean.iot;

/**
 * 软件下载地址返回
 */
public class ResponseDownloadApk implements IPayload {
    private String downloadUrl;
    private String fileMd5;
    /**
     * Both int ids stay 0 until set. The string fields stay null.
     */
    private int upgradeId;
    private int versionId;
    private String versionName;
    private String versionNo;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public int getUpgradeId() {
        return upgradeId;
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

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setUpgradeId(int upgradeId) {
        this.upgradeId = upgradeId;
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
