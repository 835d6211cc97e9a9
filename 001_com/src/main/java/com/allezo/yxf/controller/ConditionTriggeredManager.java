/*
 * Single shared controller that starts and ends condition-triggered playback by updating
 * PlaybackState first and then asking AdDispatchManager to refresh ads, so the refresh sees the
 * new state. Only one trigger id is current at a time, and an end signal from a different id is
 * ignored.
 */
package com.allezo.yxf.controller;

import com.allezo.component_dispatch.PlaybackState;
import com.allezo.yxf.bootstrap.AdDispatchManager;

import app.log.Logger;

public class ConditionTriggeredManager {
    private static ConditionTriggeredManager instance = new ConditionTriggeredManager();

    private ConditionTriggeredManager() {}

    public static ConditionTriggeredManager getInstance() {
        return instance;
    }

    public void onTriggerStart(int componentId) {
        Logger.debug("ConditionTriggeredManager --> 条件触发播放开始 type : " + componentId);
        // Ids of zero or below are not trigger types and change nothing.
        if (componentId <= 0) return;
        if (PlaybackState.getInstance().isCurrent(componentId)) {
            //非同组批令
            Logger.debug("ConditionTriggeredManager --> 非同组批令 CurrentAdType : " + PlaybackState.getInstance().getCurrentId());
            return;
        }
        PlaybackState.getInstance().setCurrentId(componentId);
        PlaybackState.getInstance().setVisible(true);
        AdDispatchManager.getInstance().refreshAds();
    }

    public void onTriggerEnd(int componentId) {
        Logger.debug("ConditionTriggeredManager --> 触发条件播放结束 type : " + componentId);
        final int type = PlaybackState.getInstance().getCurrentId();
        // Only the trigger that started playback can end it; e.g. current 4 and an end for 7
        // returns here. With no current id (0 or below) the check falls through to the idle test.
        if (type > 0 && type != componentId) return;
        if (PlaybackState.getInstance().isIdle()) return;
        PlaybackState.getInstance().reset();
        AdDispatchManager.getInstance().refreshAds();
    }

    public void stopCurrentTrigger(){
        // Passing the current id means the mismatch check in onTriggerEnd always passes.
        onTriggerEnd(PlaybackState.getInstance().getCurrentId());
    }
}
