/*
 * Handles alarm broadcasts that carry an AlarmItem for an emergency ad. Depending on the item's
 * isMayStart flag, it either adds the ad to a screen's playback or takes it out. onReceive unpacks
 * the item, then dispatchEmergency looks up the ad's display data through DispatchHelper. It then
 * either drives DispatchManager's play dispatcher directly or refreshes the screen's display list.
 * PlaybackState decides when a screen that is changing over is left alone.
 */
package com.allezo.component_dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.Logger;

import com.allezo.component_dispatch.bean.AlarmItem;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.Temp;

import java.io.Serializable;

/**
 * 定时紧急广告接收器
 */
public class AlarmEmergencyReceiver extends BroadcastReceiver {
    void dispatchEmergency(AlarmItem alarmItem) {
        int scId = alarmItem.getScreenId();
        int adId = alarmItem.getAdId();
        // The lookup key uses template -11000 and slot -10000, the same values
        // BaseDispatchImp.removeConflictingQueues singles out. Its hashCodeBySlot is the view hash
        // later passed to insertAd and offerAd.
        Temp temp = new Temp(scId, -11000, -10000, adId);
        int viewHashCode = temp.hashCodeBySlot();
        IDisplayData adDisplayData = DispatchHelper.findDisplayDataById(temp);
        if (adDisplayData == null) {
            Logger.warn("收到定时紧急广告，screenId : " + scId + " 未查找到对应广告 adId : " + adId);
            return;
        }
        // When isMayStart is true the ad is added; when it is false the ad is offered and the list
        // refreshed.
        boolean alarmPlayIsNow = alarmItem.isMayStart();
        if (alarmPlayIsNow) {
            boolean availableInQueue = DispatchHelper.isAvailableInQueue(adDisplayData);
            if (availableInQueue) {
                DispatchManager manager = DispatchManager.getInstance();
                // If the screen already has an emergency slot, the ad is inserted straight into
                // that slot's queue. Otherwise the screen's whole display list is refreshed
                // instead.
                boolean isEmergencySlot = manager.hasEmergencySlot(scId);
                if (isEmergencySlot) {
                    Logger.debug("追加紧急广告 " + alarmItem.toString());
                    boolean isVisible = PlaybackState.getInstance().isVisible();
                    boolean isCurrent = PlaybackState.getInstance().isCurrent(adDisplayData.getLimitType());
                    // Skipped only when the ad's limit type is the current one and playback is not
                    // visible; in every other combination the action goes ahead.
                    if (isCurrent && !isVisible) {
                        //非当前屏幕上下线过程中,不做追加动作
                    } else {
                        //插入模式播放
                        DispatchManager.getInstance().getPlayDispatch().insertAd(viewHashCode, adDisplayData);
                    }
                } else {
                    //触发当前不同界面,非紧急队列 刷新
                    Logger.debug("当前播放队列 非紧急队列 刷新 screenId" + scId + "," + alarmItem.toString());
                    boolean isVisible = PlaybackState.getInstance().isVisible();
                    boolean isCurrent = PlaybackState.getInstance().isCurrent(adDisplayData.getLimitType());
                    if (isCurrent && !isVisible) {
                        //非当前屏幕上下线过程中,不做追加动作
                    } else {
                        //刷新列表
                        DispatchManager.getInstance().refreshDisplayDataList(scId);
                    }
                }
            } else {
                // The ad is not yet available in the queue, so nothing is queued or refreshed
                // here; only a log line is written.
                Logger.debug("接收到紧急广告 先下载 ing " + alarmItem.toString());
            }
        } else {
            // With the base dispatcher, offerAd plays the ad on the matching view only if that
            // view's queue already holds it. The screen's list is refreshed afterwards in any
            // case.
            DispatchManager.getInstance().getPlayDispatch().offerAd(viewHashCode, adDisplayData);
            Logger.debug("紧急广告出队 " + alarmItem.toString());
            DispatchManager manager = DispatchManager.getInstance();
            //刷新列表
            manager.refreshDisplayDataList(scId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final DispatchManager manager = DispatchManager.getInstance();
        // Alarms are ignored while the play dispatcher is a DispatchContinue and auto play is
        // disabled.
        final boolean isDispatchContinuePlay = manager.getPlayDispatch() instanceof DispatchContinue;
        if (isDispatchContinuePlay && manager.getDisableAutoPlay()) {
            return;
        }
        if (intent == null) {
            Logger.warn("AlarmReceiver intent == null");
            return;
        }
        // The item must sit in the 'firstBundle' bundle extra under the key 'first'. A missing
        // intent, a missing bundle or a value that is not an AlarmItem is logged and dropped.
        Bundle bundle = intent.getBundleExtra("firstBundle");
        if (bundle == null) {
            Logger.warn("AlarmReceiver firstBundle == null");
            return;
        }
        Serializable serializable = bundle.getSerializable("first");
        if (serializable instanceof AlarmItem) {
            AlarmItem first = (AlarmItem) serializable;
            dispatchEmergency(first);
        } else {
            Logger.warn("AlarmReceiver first !instanceof AlarmItem");
        }
    }

}
