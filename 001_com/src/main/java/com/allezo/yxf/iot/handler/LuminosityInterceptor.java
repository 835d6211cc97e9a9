package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.controller.DeviceFacade;

/**
 * Brightness handler that is looked up by name from BaseControlInterceptor; it applies the value
 * directly.
 */
public class LuminosityInterceptor extends BaseControlInterceptor {

    public LuminosityInterceptor(Application application) {
        super(application);
    }

    @Override
    public void setBrightness(int value) {
        DeviceFacade.setBrightness(application, value);
    }

    @Override
    public String getName() {
        return "DEVICE_BASE_LUMINOSITY";
    }
}
