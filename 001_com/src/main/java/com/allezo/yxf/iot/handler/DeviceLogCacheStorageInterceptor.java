/*
 * Resolves how many days of logs to keep and passes that count to the subclass's onSetup. The
 * cloud payload wins, and AppConfig.defConfig supplies the default when no payload arrives.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IOperationStrategy;
import com.allezo.yxf.bean.iot.ResponseLogCacheDays;

import java.lang.reflect.Type;

/**
 * 日志缓存
 */
public abstract class DeviceLogCacheStorageInterceptor extends BaseInterceptor<ResponseLogCacheDays> implements IOperationStrategy<Integer> {


    public DeviceLogCacheStorageInterceptor(Application application) {
        super(application);
    }


    @Override
    public Type getType() {
        return ResponseLogCacheDays.class;
    }

    @Override
    public boolean handle(String key, Command command, ResponseLogCacheDays value) {
        final AppConfig config = AppConfig.defConfig;

        //使用云端的配置，没有value时使用默认配置
        int logCacheDays = config.getLogCacheDays();
        if (value != null) {
            // The cloud value is used as given with no range check, so a zero or negative count
            // reaches onSetup unchanged.
            logCacheDays = value.getLogCacheMaxDays();
        }

        onSetup(application, logCacheDays);
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_LOG_CACHE_STORAGE";
    }
}
