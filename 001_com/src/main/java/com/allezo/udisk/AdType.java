package com.allezo.udisk;

/**
 * <p>
 * 文件类型 图片 视频 U盘播放模式
 */
public class AdType {
    /**
     * These type codes are stored in ExternalResInfo.type.
     */
    public static final String VIDEO = "VDO";
    public static final String IMG = "IMG";
}
