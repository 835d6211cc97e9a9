/*
 * Upgrade states with their numeric codes. The declaration order differs from code order (SUCCESS
 * 40 comes last), so compare with level(), not ordinal().
 */
package com.allezo.yixinfa.bean;

public enum DownloadApkStatus {
    /**
     * 下载中
     */
    ING(20),

    /**
     * 正在安装
     */
    UPGRADE(30),

    /**
     * 失败
     */
    FAILED(50),

    /**
     * 升级成功
     */
    SUCCESS(40);

    private int level;

    DownloadApkStatus(int level) {
        this.level = level;
    }

    public int level() {
        return level;
    }
}
