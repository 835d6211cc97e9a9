/*
 * Forwards a time and time-zone payload to the injected DeviceTimeZoneListener after stamping it
 * with the command's timestamp. With no listener the command is ignored, and any exception is
 * logged and swallowed, so the handler still returns true.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import app.log.Logger;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.DeviceTimeZone;
import com.allezo.yxf.bootstrap.DeviceTimeZoneListener;

import java.lang.reflect.Type;

public class DeviceTimeZoneInterceptor extends BaseInterceptor<DeviceTimeZone> {

    /**
     * This may be null, in which case handle does nothing.
     */
    private final DeviceTimeZoneListener timeZoneSetter;

    public DeviceTimeZoneInterceptor(Application application, DeviceTimeZoneListener timeZoneSetter) {
        super(application);
        this.timeZoneSetter = timeZoneSetter;
    }

    @Override
    public Type getType() {
        return DeviceTimeZone.class;
    }

    @Override
    public boolean handle(String key, Command command, DeviceTimeZone value) {
        try {
            if (timeZoneSetter != null) {
                // The timestamp must be copied in before the listener call so that the listener
                // sees the command's time.
                value.setTimestamp(command.getTimestamp());
                timeZoneSetter.onTimeZoneChanged(value);
            }
        } catch (Exception e) {
            Logger.debug("设置时间、时区出错",e);
        }
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_TIME_ZONE";
    }
}
