package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseSwitchScreen;
import com.allezo.yxf.cache.CacheManager;

import java.lang.reflect.Type;

public class ScreenDisplayInterceptor extends BaseInterceptor<ResponseSwitchScreen> {

    public ScreenDisplayInterceptor(Application application) {
        super(application);
    }

    @Override
    public boolean handle(String topic, Command command, ResponseSwitchScreen response) {
        if (response != null)
            CacheManager.getInstance().applyConfig(config -> {
                config.setSupportMultiple(response.isSupportMultiple());
                config.setDisplayScreenId(response.getScreenId());
            });
        return true;
    }

    @Override
    public Type getType() {
        return ResponseSwitchScreen.class;
    }

    @Override
    public String getName() {
        return "SCREEN_DISPLAY_SETTING";
    }
}
