package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseStrategyItemVolume;
import com.allezo.yxf.bean.iot.ResponseStrategyVolume;
import com.allezo.schedule.strategy.StrategyDispatcher;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Volume strategy for this command name: every item is forced to apply on all seven weekdays.
 */
public class VolumeInterceptor extends BaseInterceptor<ResponseStrategyVolume> {

    public VolumeInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseStrategyVolume.class;
    }

    @Override
    public boolean handle(String topic, Command cmd, ResponseStrategyVolume payload) {

        if (payload != null) {
            // Forces weekly scheduling whatever action type the server sent.
            payload.setActionType("week");
            List<ResponseStrategyItemVolume> itemVolumes = payload.getData();
            if (itemVolumes != null && !itemVolumes.isEmpty()) {
                for (ResponseStrategyItemVolume itemVolume : itemVolumes) {
                    // Weekdays 1 to 7 replace any server-sent subset.
                    itemVolume.setTimeQuantumNum(new int[]{1, 2, 3, 4, 5, 6, 7});
                }
            }
            payload.setData(itemVolumes);
            // A null payload is dropped here, unlike in NewVolumeInterceptor.
            StrategyDispatcher.getInstance().storeAndTrigger(application, ResponseStrategyVolume.class, payload);
        }

        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_VOLUME";
    }
}
