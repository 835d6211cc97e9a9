package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseStrategyBrightness;
import com.allezo.schedule.strategy.StrategyDispatcher;

import java.lang.reflect.Type;

/**
 * Stores the brightness strategy and lets the dispatcher act on it; the payload, which may be
 * null, is passed unchecked.
 */
public class BrightnessInterceptor extends BaseInterceptor<ResponseStrategyBrightness> {

    public BrightnessInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseStrategyBrightness.class;
    }

    @Override
    public boolean handle(String topic, Command cmd, ResponseStrategyBrightness payload) {
        StrategyDispatcher.getInstance().storeAndTrigger(application, ResponseStrategyBrightness.class, payload);
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_BRIGHTNESS";
    }
}
