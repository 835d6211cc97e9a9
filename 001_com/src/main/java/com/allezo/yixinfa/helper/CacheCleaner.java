package com.allezo.yixinfa.helper;

import com.allezo.yixinfa.EsApplication;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.cache.CacheManager;

import java.util.Calendar;

import app.concurrent.Clock;

/**
 * 存储空间不足时清理超期的素材、崩溃日志与日志
 */
public class CacheCleaner {

    public static void clean() {
        EsApplication app = EsApplication.getInstance();
        AppConfig appConfig = CacheManager.getInstance().getAppConfig();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Clock.now());
        calendar.add(Calendar.DAY_OF_YEAR, -appConfig.getMaterialCacheDays());
        CacheManager.getInstance().cleanMaterialFiles(app, calendar.getTimeInMillis());
        CacheManager.getInstance().cleanTraces(app, appConfig.getLogCacheDays());
        CacheManager.getInstance().cleanLogs(app, appConfig.getLogCacheDays());
    }
}
