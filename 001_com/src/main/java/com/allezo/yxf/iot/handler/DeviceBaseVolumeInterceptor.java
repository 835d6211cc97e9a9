/*
 * Supplies the volume action for BaseControlInterceptor under the name DEVICE_BASE_VOLUME, handing
 * the requested percent unchanged to the shared VolumeController instance.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.iot.VolumeController;

public class DeviceBaseVolumeInterceptor extends BaseControlInterceptor {

    public DeviceBaseVolumeInterceptor(Application application) {
        super(application);
    }

    @Override
    public void adjustVolume(int percent) {
        VolumeController.getInstance().setVolume(application, percent);
    }

    @Override
    public String getName() {
        return "DEVICE_BASE_VOLUME";
    }
}
