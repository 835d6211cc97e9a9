/*
 * Contract for device control: one action per method, each taking a Context, plus the
 * intent-building, broadcasting and result-reporting hooks that implementations use to carry the
 * actions out. DeviceFacade calls it through a proxy around DefImp; NativeImp and ExecImp supply
 * other implementations.
 */
package com.allezo.yxf.controller;

import android.content.Context;
import android.content.Intent;

import com.allezo.yxf.bean.AlarmOnOffItem4;

import java.util.Calendar;
import java.util.List;

public interface DeviceCommands {
    Intent newIntent(String action);

    void sendBroadcast(Context context, Intent intent);

    void sendResult(Context context, boolean isSuccess, String message);

    void clear(Context context);

    void setVolume(Context context, int volume);

    void setBrightness(Context context, int value);

    void reboot(Context context);

    void shutdown(Context context);

    void unique(Context context);

    void firmwareReset(Context context);

    /**
     * DefImp forwards requestId as the long extra id; the other implementations shown do not use
     * it.
     */
    void screenshot(Context context, String path,long requestId);

    void install(Context context, String path);

    void firmwareUpdate(Context context, String path);

    void setPowerOnOff(Context context, int type, Calendar shutdownC, Calendar bootingC);

    void setPowerOnOffWeek(Context context, List<AlarmOnOffItem4> alarmOnOffItems);

    void cancelPowerOnOff(Context context);


}
