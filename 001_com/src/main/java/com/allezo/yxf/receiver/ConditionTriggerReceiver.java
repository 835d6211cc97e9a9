/*
 * Relays condition-trigger push messages through a system broadcast: broadcastTrigger turns a
 * ResponseConditionTrigger into an intent carrying an open flag and an ad type, and onReceive
 * reads them back and starts or ends that trigger in ConditionTriggeredManager. Sender and
 * receiver must agree on the action string and both extra keys.
 */
package com.allezo.yxf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

import com.allezo.yxf.bean.iot.ResponseConditionTrigger;
import com.allezo.yxf.controller.ConditionTriggeredManager;

public class ConditionTriggerReceiver extends BroadcastReceiver {

    public static void broadcastTrigger(Context context, ResponseConditionTrigger t) {
        // Messages lacking a context, type or limit type are only logged and dropped, so no
        // broadcast is sent for them.
        if (context == null || t == null || t.getType() == null || t.getLimitType() == null) {
            Logger.debug("条件触发信息，不合法的推送消息。");
            return;
        }

        Logger.debug("推送一条条件触发播放的消息: " + t);
        Intent intent = new Intent();
        //设置Action
        intent.setAction("com.yxf.action.conditionTriggered");
        // Only type 1 counts as open; any other type, such as 0 or 2, is sent as false and later
        // ends the trigger.
        boolean isOpen = t.getType() == 1;
        //传递的参数（自定义键值对即可）
        intent.putExtra("open", isOpen);
        intent.putExtra("adType", t.getLimitType());
        //发送广播
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {

            if (intent.getAction().equals("com.yxf.action.conditionTriggered")) {
                boolean isOpen = intent.getBooleanExtra("open", false);
                // A missing extra yields -1, which isValidType rejects.
                int adType = intent.getIntExtra("adType", -1);
                Logger.debug("收到一条条件触发播放的消息: " + adType + "," + isOpen);

                if (!isValidType(adType)) return;
                if (isOpen) {
                    ConditionTriggeredManager.getInstance().onTriggerStart(adType);
                } else {
                    ConditionTriggeredManager.getInstance().onTriggerEnd(adType);
                }
            }
        }
    }

    /**
     * Accepts ad types from 4 upward, so 3 and the -1 default are both ignored.
     */
    boolean isValidType(int adType) {
        return adType >= 4;
    }
}
