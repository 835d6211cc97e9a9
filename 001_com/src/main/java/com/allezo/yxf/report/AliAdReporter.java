package com.allezo.yxf.report;

import android.app.Application;

import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.yxf.cache.CacheManager;

import app.log.Logger;

/**
 * Stand-in for the Aliyun IoT ad-monitoring service (its SDK, com.aliyun.iot.malyanadservice, is native and
 * stays out of the build): it only logs each finished display while reporting to it is on (AppConfig.reportALi).
 */
public class AliAdReporter {
    private static final AliAdReporter instance = new AliAdReporter();
    private Application application;

    public static AliAdReporter getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void reportDisplay(int progress, IDisplayData displayData) {
        if (application == null || !CacheManager.getInstance().getAppConfig().isReportALi()) return;
        Logger.debug("AliAdReporter", "ad " + displayData.getId() + " slot " + displayData.getSlotId() + " displayed " + progress + "%");
    }
}
