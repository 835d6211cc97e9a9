/*
 * Picks how many days of played-material records to keep offline and passes the number to the
 * subclass's onSetup. The payload value overrides the AppConfig.defConfig default whenever a
 * payload is present.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IOperationStrategy;
import com.allezo.yxf.bean.iot.ResponseImpressionsCacheDays;

import java.lang.reflect.Type;

/**
 * 素材播放离线缓存
 */
public abstract class DevicePlayOfflineCacheStorageInterceptor extends BaseInterceptor<ResponseImpressionsCacheDays> implements IOperationStrategy<Integer> {

    public DevicePlayOfflineCacheStorageInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseImpressionsCacheDays.class;
    }

    @Override
    public boolean handle(String key, Command command, ResponseImpressionsCacheDays value) {
        AppConfig config = AppConfig.defConfig;
        // The default is read first, so a null payload still leads to an onSetup call rather than
        // an early return.
        int playOfflineCacheDays = config.getImpressionsCacheDays();
        if (value != null) {
            // The payload value is taken unchanged, with no bounds applied here.
            playOfflineCacheDays = value.getPlayOfflineCacheDays();
        }
        onSetup(application, playOfflineCacheDays);
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_PLAY_OFFLINE_CACHE_STORAGE";
    }
}
