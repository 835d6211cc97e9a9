/*
 * Download strategy payload that keeps its items in timer instead of the inherited data list.
 * setData and setTimer both write timer. getData stamps every item with the strategy's speed limit
 * and pre-download flag before returning the list. Items read through getData therefore reflect
 * the current settings, while getTimer returns them as last stamped. The inherited data field
 * stays null along these paths.
 */
package com.allezo.yxf.bean.iot;

import java.util.List;

/**
 * 下载策略下发
 */
public class ResponseStrategyDownload extends ResponseStrategy<ResponseStrategyItemDownload> {
    /**
     * Only this value makes isPreDownload true. WHEN_DISPLAYING, any other string or null gives
     * false.
     */
    public static final String DOWNLOAD_TYPE_AFTER_AUDITING = "AFTER_AUDITING";//审核后下载
    public static final String DOWNLOAD_TYPE_WHEN_DISPLAYING = "WHEN_DISPLAYING";
    private int maxDownloadSpeed;//最大下载速度
    private String downloadType;//预下载类型

    private List<ResponseStrategyItemDownload> timer;

    /**
     * Changes the items in place on every call: null entries are skipped, and a null or empty list
     * is returned unchanged. Example: with maxDownloadSpeed 500 and downloadType AFTER_AUDITING,
     * every non-null item gets speed 500 and preDownload true.
     */
    @Override
    public List<ResponseStrategyItemDownload> getData() {
        if (timer != null && !timer.isEmpty()) {
            for (ResponseStrategyItemDownload download : timer) {
                if (download == null) {
                    continue;
                }
                download.setSpeed(maxDownloadSpeed);
                download.setPreDownload(isPreDownload());
            }
        }
        return timer;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public int getMaxDownloadSpeed() {
        return maxDownloadSpeed;
    }

    public List<ResponseStrategyItemDownload> getTimer() {
        return timer;
    }

    public boolean isPreDownload() {
        return DOWNLOAD_TYPE_AFTER_AUDITING.equals(downloadType);
    }

    /**
     * Goes to timer, so setData and the overridden getData share one list.
     */
    @Override
    public void setData(List<ResponseStrategyItemDownload> data) {
        this.timer = data;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public void setMaxDownloadSpeed(int maxDownloadSpeed) {
        this.maxDownloadSpeed = maxDownloadSpeed;
    }

    public void setTimer(List<ResponseStrategyItemDownload> timer) {
        this.timer = timer;
    }

    /**
     * Prints only the speed and download type, not the timer items.
     */
    @Override
    public String toString() {
        return "ResponseStrategyDownload{" +
                "maxDownloadSpeed=" + maxDownloadSpeed +
                ", downloadType='" + downloadType + '\'' +
                '}';
    }
}
