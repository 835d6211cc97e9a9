/*
 * Download and play status of one advertisement, built on BaseDownloadProgress. The base class's
 * download phase hooks are answered with DownloadAdStatus codes, and the status passed to
 * setDownloadStatus is stored in this class's own downloadStatus field.
 */
package com.allezo.yxf.bean.iot;

public class RequestDownloadAD extends BaseDownloadProgress {

    public static final int STATUS_UNPLAY = 0x0; // 待播放
    public static final int STATUS_PLAY = 0x1; // 正播放

    private int advId; // 广告id
    private int downloadStatus; // 状态
    /**
     * Starts as STATUS_UNPLAY; only setPlayStatus or createPlayingStatusObj change it.
     */
    private int playStatus = STATUS_UNPLAY; // 默认为未播放

    /**
     * 创建一个广告播放的状态类
     */
    public static RequestDownloadAD createPlayingStatusObj(int advId) {
        RequestDownloadAD t = new RequestDownloadAD();
        {
            t.setAdvId(advId);
            t.setDownloadStatus(DownloadAdStatus.SUCCESS.status());
            t.setUpgradeProgress(100);
            t.setDownloadSpeed("N/A");
            t.setPlayStatus(STATUS_PLAY);
        }

        return t;
    }

    @Override
    public int downloadFailed() {
        return DownloadAdStatus.FAILED.status();
    }

    @Override
    public int downloadIng() {
        return DownloadAdStatus.ING.status();
    }

    @Override
    public int downloadSuccess() {
        return DownloadAdStatus.SUCCESS.status();
    }

    public int getAdvId() {
        return advId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    @Override
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }
}
