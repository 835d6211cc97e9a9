/*
 * Receives event broadcasts whose data bundle holds a class name, method name, argument text and
 * return-value text, and writes all four to the debug log under the "event" tag. The key constants
 * are package-visible so the sender in this package builds matching intents.
 */
package com.allezo.yxf.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.Logger;

public class EventBroadcastReceiver extends BroadcastReceiver {
    static String ACTION_EVENT = "com.allezo.Action.event";
    static String CLASS_NAME_KEY = "className";
    static String METHOD_NAME_KEY = "methodName";
    static String ARGS_KEY = "args";
    static String RETURN_OBJ_STR_KEY = "returnObjStr";
    static String DATA_KEY = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Intents without the nested bundle are ignored; a missing string inside it is logged as
        // null.
        Bundle data = intent.getBundleExtra(DATA_KEY);
        if (data == null) {
            return;
        }
        String className = data.getString(CLASS_NAME_KEY);
        String methodName = data.getString(METHOD_NAME_KEY);
        String args = data.getString(ARGS_KEY);
        String returnObjStr = data.getString(RETURN_OBJ_STR_KEY);
        Logger.debug("event", String.format("className : %s,methodName : %s,args : %s,returnObjStr : %s", className,
                methodName, args, returnObjStr));
    }
}
