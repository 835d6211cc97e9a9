/*
 * Static helpers that every DeviceCommands implementation calls: build a plain Intent for an
 * action, broadcast it with a log line, and report a command outcome as a broadcast with isSuccess
 * and message extras.
 */
package com.allezo.yxf.controller;

import android.content.Context;
import android.content.Intent;

import app.concurrent.AppInstallUtils;
import app.log.Logger;

public final class CommandHelper {

    /**
     * The result always goes out on the screenshot response action, which DeviceFacade waits on
     * for screenshots.
     */
    public static void sendResult(DeviceCommands cmd, Context context, boolean isSuccess, String message) {
        Intent intent = cmd.newIntent("com.allezo.action.ACTION_SCREENSHOT_RESPONSE");
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("message", message);
        cmd.sendBroadcast(context, intent);
    }

    public static Intent newIntent(DeviceCommands cmd, String action) {
        return new Intent(action);
    }

    public static void sendBroadcast(DeviceCommands cmd, Context context, Intent intent) {
        // Every command broadcast gets this flag, result broadcasts included.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
        Logger.debug("send " + AppInstallUtils.intentToString(intent));
    }
}
