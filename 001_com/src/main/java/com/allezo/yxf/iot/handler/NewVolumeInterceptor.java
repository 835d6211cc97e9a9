package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseStrategyVolume;
import com.allezo.schedule.strategy.StrategyDispatcher;

import java.lang.reflect.Type;

/**
 * Stores the volume strategy exactly as received, with no weekly rewrite, unlike
 * VolumeInterceptor.
 */
public class NewVolumeInterceptor extends BaseInterceptor<ResponseStrategyVolume> {

    public NewVolumeInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseStrategyVolume.class;
    }

    @Override
    public boolean handle(String topic, Command cmd, ResponseStrategyVolume payload) {
        StrategyDispatcher.getInstance().storeAndTrigger(application, ResponseStrategyVolume.class, payload);
        return true;
    }

    @Override
    public String getName() {
        return "NEW_DEVICE_VOLUME";
    }
}
