/*
 * Default DeviceCommands that does not touch the hardware itself: each command becomes a broadcast
 * Intent carrying its arguments as extras, sent through CommandHelper for a separate receiver to
 * carry out. Subclasses override single commands to act directly and keep these broadcasts for the
 * rest. Only clear acts locally, by cleaning cached material. The two scheduled power commands are
 * posted one second later on the main looper instead of being sent at once.
 */
package com.allezo.yxf.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.allezo.yxf.bean.AlarmOnOffItem4;
import com.allezo.yxf.cache.CacheManager;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

public class DefImp implements DeviceCommands {

    public DefImp() {
    }

    @Override
    public void cancelPowerOnOff(Context context) {
        Intent intent = new Intent("com.allezo.action.ACTION_CANCEL_POWER_ON_OFF");
        sendBroadcast(context, intent);
    }

    @Override
    public void clear(Context context) {
        CacheManager.getInstance().cleanMaterial(context);
        // System.gc is only a hint to the runtime to reclaim what the cleanup released.
        System.gc();
    }


    @Override
    public void firmwareReset(Context context) {
        Intent intent = new Intent("com.allezo.action.ACTION_FIRMWARE_RESET");
        sendBroadcast(context, intent);
    }


    @Override
    public void firmwareUpdate(Context context, String filePath) {
        // newIntent and new Intent give the same result here, since CommandHelper.newIntent only
        // constructs an Intent for the action.
        Intent intent = newIntent("com.allezo.action.ACTION_FIRMWARE_UPDATE");
        intent.putExtra("filePath", filePath);
        sendBroadcast(context, intent);
    }

    @Override
    public void install(Context context, String filePath) {
        Intent intent = newIntent("com.allezo.action.ACTION_INSTALL");
        intent.putExtra("filePath", filePath);
        sendBroadcast(context, intent);
    }


    @Override
    public void reboot(Context context) {
        Intent intent = new Intent("com.allezo.action.ACTION_REBOOT");
        sendBroadcast(context, intent);
    }

    @Override
    public void screenshot(Context context, String path, long id) {
        Intent intent = newIntent("com.allezo.action.ACTION_SCREENSHOT");
        intent.putExtra("filePath", path);
        // id is put as a long extra, so the receiving side has to read it with getLongExtra.
        intent.putExtra("id", id);
        sendBroadcast(context, intent);
    }


    @Override
    public void setBrightness(Context context, int value) {
        Intent intent = newIntent("com.allezo.action.ACTION_BRIGHTNESS");
        intent.putExtra("brightness", value);
        sendBroadcast(context, intent);
    }


    @Override
    public void setPowerOnOff(Context context, int type, Calendar shutdownC, Calendar bootingC) {
        // The Calendar values are read when the posted task runs, one second later, so changes
        // made to them in between are what gets sent. Both times go out as epoch milliseconds.
        new Handler(context.getMainLooper()).postDelayed(() -> {
            Intent intent = newIntent("com.allezo.action.ACTION_POWER_ON_OFF");
            intent.putExtra("mode", type);
            intent.putExtra("offTime", shutdownC.getTimeInMillis());
            intent.putExtra("onTime", bootingC.getTimeInMillis());
            sendBroadcast(context, intent);
        }, 1000);
    }


    @Override
    public void setPowerOnOffWeek(Context context, List<AlarmOnOffItem4> alarmOnOffItems) {
        new Handler(context.getMainLooper()).postDelayed(() -> {
            Intent intent = newIntent("com.allezo.action.ACTION_POWER_ON_OFF_WEEK");
            // The whole list goes out as one JSON string; an empty list becomes "[]".
            intent.putExtra("weekJson", new Gson().toJson(alarmOnOffItems));
            sendBroadcast(context, intent);
        }, 1000);
    }


    @Override
    public void setVolume(Context context, int volume) {
        Intent intent = newIntent("com.allezo.action.ACTION_VOLUME");
        intent.putExtra("volume", volume);
        sendBroadcast(context, intent);
    }

    @Override
    public void shutdown(Context context) {
        Intent intent = new Intent("com.allezo.action.ACTION_SHUTDOWN");
        sendBroadcast(context, intent);
    }


    @Override
    public void unique(Context context) {
        Intent intent = new Intent("com.allezo.action.ACTION_UNIQUE");
        sendBroadcast(context, intent);
    }

    @Override
    public Intent newIntent(String action) {
        return CommandHelper.newIntent(this, action);
    }

    @Override
    public void sendBroadcast(Context context, Intent intent) {
        // All broadcasts pass through here, so subclasses calling sendBroadcast or sendResult
        // share the flag and logging done in CommandHelper.
        CommandHelper.sendBroadcast(this, context, intent);
    }

    @Override
    public void sendResult(Context context, boolean isSuccess, String message) {
        CommandHelper.sendResult(this, context, isSuccess, message);
    }
}
