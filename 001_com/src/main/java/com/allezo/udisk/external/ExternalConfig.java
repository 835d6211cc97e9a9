package com.allezo.udisk.external;

/**
 * <p>
 * 说明:外部存储配置类
 */
public class ExternalConfig {

    /**
     * 外部存储"YiXinFaRes"目录下的播放资源 .图片和视频
     */
    public static final String PLAY_DIR_NAME = "YiXinFaRes";
}
