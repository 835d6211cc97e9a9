package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseLxiMT;
import com.allezo.yxf.cache.CacheManager;

import java.lang.reflect.Type;

/**
 * Handles the REMOTE_CONTROL command by caching its payload under the ResponseLxiMT class key;
 * nothing is applied to the device here.
 */
public class RemoteControlInterceptor extends BaseInterceptor<ResponseLxiMT> {

    public RemoteControlInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return com.allezo.yxf.bean.iot.ResponseLxiMT.class;
    }

    @Override
    public boolean handle(String topic, Command command, ResponseLxiMT payload) {
        // A null payload is passed straight to the cache; this handler does no null check.
        CacheManager.getInstance().saveByClass(ResponseLxiMT.class,payload);
        return true;
    }

    @Override
    public String getName() {
        return "REMOTE_CONTROL";
    }
}
