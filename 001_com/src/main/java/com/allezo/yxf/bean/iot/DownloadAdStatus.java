/*
 * Ad download states, each with a status code and a message: failures use negative codes (-2 no
 * space, -1 failed), the others positive ones (1 in progress, 2 done).
 */
package com.allezo.yxf.bean.iot;

public enum DownloadAdStatus {
    DISK_FULL(-2, "空间不足"),
    ING(1, "下载中"),
    FAILED(-1, "下载失败"),
    SUCCESS(2, "下载完成");

    private int status;
    private String msg;

    DownloadAdStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public String msg() {
        return msg;
    }

    public int status() {
        return status;
    }
}
