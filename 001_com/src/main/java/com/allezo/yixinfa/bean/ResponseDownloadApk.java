/*
 * Plain bean for an APK upgrade payload: MD5 value, download address, version number and name as
 * strings, and upgrade task and version ids as ints. Getters return exactly what the setters
 * stored, with strings null and ints 0 until set; nothing here checks the MD5 or the address.
 */
package com.allezo.yixinfa.bean;

public class ResponseDownloadApk implements IPayload {

    /*
     * {
     *     "fileMd5": //文件MD5值
     *     "downloadUrl": //apk下载地址
     *     "versionNo": //APK的版本号
     *     "upgradeId": //升级任务ID
     *     "versionId":
     *     "versionName": //apk的名字
     * }
     */

    private String fileMd5;
    private String downloadUrl;
    private String versionNo;
    /**
     * Both ids are plain ints, so within this bean a 0 cannot be told apart from a value that was
     * never set.
     */
    private int upgradeId;
    private int versionId;
    private String versionName;

    public String getFileMd5() {
        return fileMd5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionNo() {
        return versionNo;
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

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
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
}
