/*
 * Applies a server-pushed time zone setting to the system. When the setting is open, automatic
 * time and time zone are switched off, and the given zone (and, if requested, the given timestamp)
 * are set manually. When it is closed, both automatic settings are switched back on.
 */
package com.allezo.yixinfa.assist;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.allezo.yxf.bean.iot.DeviceTimeZone;
import com.allezo.yxf.bootstrap.DeviceTimeZoneListener;

import java.util.TimeZone;

import app.log.Logger;

/**
 * 设置系统时间
 */
public class SystemTimeSetter implements DeviceTimeZoneListener {

    private final Application application;

    public SystemTimeSetter(Application application) {
        this.application = application;
    }

    @Override
    public void onTimeZoneChanged(DeviceTimeZone deviceTimeZone) {
        if (deviceTimeZone.isOpen()) {
            Logger.debug("SettingSystemTime(40)修改系统时间");
            // Automatic updates are turned off before the manual values are written, so network
            // time does not replace them.
            setAutoTimeZone(application, 0);
            setAutoTime(application, 0);
            TimeZone timeZone = TimeZone.getTimeZone(deviceTimeZone.getTimeZone());
            if (timeZone != null) {
                String zoneName = timeZone.getID();
                setTimeZoneId(application, zoneName);
            } else {
                Logger.error("设置时区失败：" + deviceTimeZone.getTimeZone());
            }
            if (deviceTimeZone.isResetTime()) {
                setSystemTime(application, deviceTimeZone.getTimestamp());
            }
        } else {
            setAutoTimeZone(application, 1);
            setAutoTime(application, 1);
        }
    }

    public void setAutoTimeZone(Context context, int on) {
        // Writing Settings.Global needs a system-level permission. A value of 1 enables the
        // automatic setting and 0 disables it.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, on);
    }


    public void setSystemTime(Context context, long time) {
        int max = Integer.MAX_VALUE;
        // time is in milliseconds and is applied only if its value in seconds is below
        // Integer.MAX_VALUE. For example, 1_700_000_000_000 ms gives 1_700_000_000 s, which
        // passes; larger values are ignored without any log.
        long curSecond = time / 1000L;
        if (curSecond < max) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setTime(time);
        }
    }

    public void setTimeZoneId(Context context, String timeZoneId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setTimeZone(timeZoneId);
    }

    public void setAutoTime(Context context, int on) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, on);
    }

}
