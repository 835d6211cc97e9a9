/*
 * APK download stages with levels; declaration order differs from level order, since FAILED is 50
 * and SUCCESS is 40.
 */
package com.allezo.yxf.bean.iot;

public enum DownloadApkStatus {

    ING(20),
    UPGRADE(30),
    FAILED(50),
    SUCCESS(40);

    private int level;

    DownloadApkStatus(int level) {
        this.level = level;
    }

    public int level() {
        return this.level;
    }

}
