/*
 * Enum constants whose name() strings serve as cache identifiers; CacheFacade passes CONFIG.name()
 * as the group argument of its database lookups.
 */
package com.allezo.yxf.cache;

public enum IYxfCache$Constants$IdName {
        REGISTER_NOTE,
        CONFIG,
        IOT_LOCAL_OFFLINE_MSG,
        IOT_SEND_FAILED_MSG,
        /**
         * 标志广告下载成功
         */
        AD_DOWNLOAD_SUCCESS,
        /**
         * 广告模板
         */
        TEMPLATE,
        AD_LIST,
        FILE_MD5,
        MATERIAL_SIZE,
    }
