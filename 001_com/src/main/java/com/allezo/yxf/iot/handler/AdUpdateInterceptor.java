package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.ResponseScreenNumber;

import java.lang.reflect.Type;

/**
 * Declares only the payload type and command name; subclasses provide the handling.
 */
public abstract class AdUpdateInterceptor extends BaseInterceptor<ResponseScreenNumber> {

    public AdUpdateInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseScreenNumber.class;
    }

    @Override
    public String getName() {
        return "AD_UPDATE";
    }
}
