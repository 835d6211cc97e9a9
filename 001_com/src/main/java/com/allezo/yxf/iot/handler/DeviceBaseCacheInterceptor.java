/*
 * Supplies the cache-clearing action for BaseControlInterceptor under the name DEVICE_BASE_CACHE,
 * clearing everything through DeviceFacade.clearAll with the application context.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.controller.DeviceFacade;

public class DeviceBaseCacheInterceptor extends BaseControlInterceptor{

    public DeviceBaseCacheInterceptor(Application application) {
        super(application);
    }

    @Override
    protected void clearCache() {
        DeviceFacade.clearAll(application);
    }

    @Override
    public String getName() {
        return "DEVICE_BASE_CACHE";
    }
}
