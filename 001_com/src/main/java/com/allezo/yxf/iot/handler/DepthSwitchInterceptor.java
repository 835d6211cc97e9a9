/*
 * Logs the depth-switch payload delivered with the command and stores it in the CacheManager
 * cache. Nothing is validated here, so a null payload is passed straight to saveDepthSwitch.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import app.log.Logger;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseDepthSwitch;
import com.allezo.yxf.cache.CacheManager;

import java.lang.reflect.Type;

public class DepthSwitchInterceptor extends BaseInterceptor<ResponseDepthSwitch> {

    public DepthSwitchInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseDepthSwitch.class;
    }

    @Override
    public boolean handle(String key, Command command, ResponseDepthSwitch value) {
        Logger.debug("DepthSwitchInterceptor " + value);
        // Saving the payload is the whole effect of this command, and handle always returns true.
        CacheManager.getInstance().saveDepthSwitch(value);

        return true;
    }

    @Override
    public String getName() {
        return "DEPTH_SWITCH";
    }
}
