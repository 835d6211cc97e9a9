package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseReportDeviceProperties;
import com.allezo.yxf.cache.CacheManager;

import java.lang.reflect.Type;

/**
 * Stores whether device-property reporting is enabled and which website to ping.
 */
public class DataReportConfigInterceptor extends BaseInterceptor<ResponseReportDeviceProperties> {

    public DataReportConfigInterceptor(Application application) {
        super(application);
    }

    @Override
    public boolean handle(String topic, Command command, ResponseReportDeviceProperties payload) {
        CacheManager.getInstance().applyConfig(config -> {
            // A null payload turns reporting off and clears the ping website, rather than leaving
            // the old values in place.
            config.setOpenDevicePropertiesReport(payload != null && payload.isOpen());
            config.setPingWebsite(payload != null ? payload.getWebsite() : null);
        });
        return true;
    }

    @Override
    public Type getType() {
        return ResponseReportDeviceProperties.class;
    }

    @Override
    public String getName() {
        return "DEVICE_DATA_REPORT_CONFIG";
    }
}
