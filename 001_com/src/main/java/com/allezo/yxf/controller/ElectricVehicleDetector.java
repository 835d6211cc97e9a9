/*
 * Lazily created singleton that turns vehicle enter and leave events into the start and end of
 * condition-triggered playback with trigger type 4, but only while the app config enables electric
 * vehicle identification.
 */
package com.allezo.yxf.controller;

import com.allezo.component_dispatch.PlaybackState;
import com.allezo.yxf.cache.CacheManager;

import app.log.Logger;

public class ElectricVehicleDetector {
    private static ElectricVehicleDetector instance;

    private ElectricVehicleDetector() {
    }

    public static ElectricVehicleDetector getInstance() {
        if (null == instance) {
            // Locks on PlaybackState.class, not on this class, so creation shares that lock with
            // anything else synchronizing on it.
            synchronized (PlaybackState.class) {
                if (null == instance) {
                    instance = new ElectricVehicleDetector();
                }
            }
        }
        return instance;
    }


    public void onVehicleEnter(){
        if (!CacheManager.getInstance().getAppConfig().isElectricVehicleIdentification()) return;

        Logger.debug("ElectricVehicleIdentification --> 有车进入");
        // 4: 电动车识别触发类型
        ConditionTriggeredManager.getInstance().onTriggerStart(4);
    }

    public void onVehicleLeave(){
        if (!CacheManager.getInstance().getAppConfig().isElectricVehicleIdentification()) return;

        Logger.debug("ElectricVehicleIdentification --> 有车离开");
        ConditionTriggeredManager.getInstance().onTriggerEnd(4);
    }
}
