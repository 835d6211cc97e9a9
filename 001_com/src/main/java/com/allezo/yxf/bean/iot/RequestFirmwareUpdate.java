package com.allezo.yxf.bean.iot;

/**
 * Progress payload for a firmware upgrade download. The status is kept as text; "3" means the
 * package is downloaded and ready to install, as in the UPGRADE level of DownloadApkStatus.
 */
public class RequestFirmwareUpdate extends BaseDownloadProgress {
    private String path; // 固件包下载地址
    private String status; // 状态

    @Override
    public int downloadFailed() {
        return 5;
    }

    @Override
    public int downloadIng() {
        return 2;
    }

    @Override
    public int downloadSuccess() {
        return 3;
    }

    @Override
    public void setDownloadStatus(int status) {
        this.status = String.valueOf(status);
    }

    public String getPath() {
        return path;
    }

    public String getStatus() {
        return status;
    }
}
