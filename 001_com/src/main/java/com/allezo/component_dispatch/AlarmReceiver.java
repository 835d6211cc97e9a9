/*
 * Handles timed-ad alarm broadcasts. Unless a DispatchContinue dispatcher has auto play disabled,
 * it takes the AlarmItem stored under 'first' in the 'firstBundle' extra and asks DispatchHelper
 * to refresh the matching slot view. Intents without that item are logged and ignored.
 */
package com.allezo.component_dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.Logger;

import com.allezo.component_dispatch.bean.AlarmItem;

import java.io.Serializable;

/**
 * 定时广告接收器
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final DispatchManager manager = DispatchManager.getInstance();
        final boolean isDispatchContinuePlay = manager.getPlayDispatch() instanceof DispatchContinue;
        if (isDispatchContinuePlay && manager.getDisableAutoPlay()) {
            return;
        }
        if (intent == null) {
            Logger.warn("AlarmReceiver intent == null");
            return;
        }
        Bundle bundle = intent.getBundleExtra("firstBundle");
        if (bundle == null) {
            Logger.warn("AlarmReceiver firstBundle == null");
            return;
        }
        Serializable serializable = bundle.getSerializable("first");
        if (serializable instanceof AlarmItem) {
            AlarmItem first = (AlarmItem) serializable;
            // No queue is touched here; all of the slot view's refresh is left to DispatchHelper.
            DispatchHelper.refreshSlotView(first);
        } else {
            Logger.warn("AlarmReceiver first !instanceof AlarmItem");
        }
    }

}
