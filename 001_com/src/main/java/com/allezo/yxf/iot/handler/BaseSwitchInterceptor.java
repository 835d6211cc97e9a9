package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.controller.DeviceFacade;

/**
 * Power switch reached from BaseControlInterceptor: true reboots the device, false shuts it down.
 */
public class BaseSwitchInterceptor extends BaseControlInterceptor {

    public BaseSwitchInterceptor(Application application) {
        super(application);
    }

    @Override
    public void setPower(boolean power) {
        // There is no plain power-on path; "on" means reboot.
        if (power) {
            DeviceFacade.reboot(application);
        }else{
            DeviceFacade.shutdown(application);
        }
    }

    @Override
    public String getName() {
        return "DEVICE_BASE_SWICTH";
    }
}
