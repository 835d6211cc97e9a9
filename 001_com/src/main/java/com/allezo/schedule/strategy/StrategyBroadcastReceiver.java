/*
 * Alarm target that turns a fired intent back into a strategy run. The "clsName" extra names the
 * strategy class, which is loaded by name and passed to StrategyDispatcher.trigger with the
 * application context.
 */
package com.allezo.schedule.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;
import com.allezo.yxf.utils.AppUtils;

public class StrategyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String threadName = AppUtils.getCurrentProcessName(context);
        String clsName = intent.getStringExtra("clsName");
        Logger.debug(threadName + "," + clsName);

        // The dispatcher's default intent sets this extra; without it there is nothing to run.
        if (clsName == null) {
            Logger.error("clsName == null");
            return;
        }

        try {
            Class strategyClass = Class.forName(clsName);
            StrategyDispatcher.getInstance().trigger(context.getApplicationContext(), strategyClass);
        } catch (ClassNotFoundException e) {
            Logger.error(intent.getAction(), e);
        } catch (ClassCastException e) {
            Logger.error(intent.getAction(), e);
        }
    }
}
