/*
 * Fixed names shared by the offline workflow: the package directory, the zip and digest files,
 * entry names inside the package, and a broadcast action.
 */
package com.allezo.udisk.offline;

/**
 * 全局的默认/固定配置
 */
public class OfflineConfig {

    /**
     * 离线包名
     */
    public static final String NAME_OFFLINE = "YXF_OfflinePackage";

    /**
     * Name searched for on external storage and also used for the internal copy.
     */
    public static final String NAME_OFFLINE_ZIP = "YXF_OfflinePackage.zip";

    /**
     * Digest file kept inside the extracted directory.
     */
    public static final String NAME_DIGEST = "YXF_OfflinePackage.digest";

    /***
     * 离线包内缓存广告包名
     */
    public static final String NAME_CACHE_AD_LIST = "ads";

    /***
     * 离线包内模板包名(换屏)
     */
    public static final String NAME_CACHE_TEMPLATE_CHANGE = "template";

    /***
     * 离线包内首页
     */
    public static final String NAME_CACHE_TEMPLATE_MAIN = "mainTemplate";


    //模拟首页模板更新广播测试
    public static final String ACTION_SIMULATE_TEMPLATE_UPDATE = "ACTION_SIMULATE_TEMPLATE_UPDATE";

}
