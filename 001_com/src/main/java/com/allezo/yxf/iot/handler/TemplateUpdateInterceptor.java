package com.allezo.yxf.iot.handler;

import android.app.Application;

import java.lang.reflect.Type;

/**
 * Registers TEMPLATE_UPDATE with no payload type and no handle override here.
 */
public abstract class TemplateUpdateInterceptor extends BaseInterceptor {

    public TemplateUpdateInterceptor(Application application) {
        super(application);
    }

    @Override
    public String getName() {
        return "TEMPLATE_UPDATE";
    }

    @Override
    public Type getType() {
        return null;
    }
}
