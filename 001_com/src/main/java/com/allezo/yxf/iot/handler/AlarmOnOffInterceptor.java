package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseAlarmOnOff;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.AlarmOnOffManager;
import com.allezo.yxf.store.AlarmStore;

import java.lang.reflect.Type;

/**
 * Replaces the on/off alarm schedule, clears the cached single alarm item, and then re-checks
 * local alarms.
 */
public class AlarmOnOffInterceptor extends BaseInterceptor<ResponseAlarmOnOff> {

    public AlarmOnOffInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseAlarmOnOff.class;
    }

    @Override
    public boolean handle(String topic, Command cmd, ResponseAlarmOnOff payload) {
        AlarmStore.getInstance().save(payload);
        CacheManager.getInstance().saveAlarmOnOff(payload);
        // The single-item cache is cleared so it cannot outlive the new schedule.
        CacheManager.getInstance().saveAlarmOnOffItem(null);
        // The re-check must come after the saves so it reads the new schedule.
        AlarmOnOffManager.getInstance(application).checkLocalAlarm();
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_SWICTH";
    }
}
