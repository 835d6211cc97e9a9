/*
 * Relays a condition-trigger payload to ConditionTriggerReceiver as a broadcast, but only when its
 * limit type passes the threshold check. Every path returns true, including a null payload, which
 * is only logged.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import app.log.Logger;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseConditionTrigger;
import com.allezo.yxf.receiver.ConditionTriggerReceiver;

import java.lang.reflect.Type;

public class ConditionTriggerAdInterceptor extends BaseInterceptor<ResponseConditionTrigger> {
    public ConditionTriggerAdInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseConditionTrigger.class;
    }

    @Override
    public boolean handle(String key, Command command, ResponseConditionTrigger value) {
        if (value == null) {
            Logger.error("ResponseConditionTrigger == null");
            return true;
        }

        int limitType = value.getLimitType();
        // Example: a limit type of 3 returns here without broadcasting, while 4 or 5 goes on to
        // the broadcast.
        if (!isTriggerLimitReached(limitType)) {
            return true;
        }

        ConditionTriggerReceiver.broadcastTrigger(application, value);
        return true;
    }

    /**
     * This is a plain comparison on the type alone; no other state is consulted.
     */
    private boolean isTriggerLimitReached(int type) {
        //类型大于等于4时才会被触发
        return type >= 4;
    }

    @Override
    public String getName() {
        return "CONDITION_TRIGGER_AD";
    }


}
