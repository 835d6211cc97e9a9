/*
 * Receives device-control broadcasts and turns each action into a call to one abstract hook,
 * decoding the extras first. Replies to the sender go out as broadcasts through the protected and
 * public send helpers, all routed through sendBroadcast. Registration happens in the constructor,
 * so an instance starts receiving as soon as it is built and stops only when unRegisterReceiver is
 * called.
 */
package com.allezo.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.allezo.component_log.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;

import static com.allezo.controller.Actions.*;

/**
 * (收,发)组件: 控制  用于接收广播控制设备
 */
public abstract class ControllerReceiver extends BroadcastReceiver {
    public static final String TAG = ControllerReceiver.class.getSimpleName();
    public Context context;

    /**
     * The filter covers only command actions, so response actions sent by this class are not
     * received back. The controller argument is not stored here.
     */
    public ControllerReceiver(Context context, Object controller) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_VOLUME);
        filter.addAction(ACTION_BRIGHTNESS);
        filter.addAction(ACTION_REBOOT);
        filter.addAction(ACTION_SHUTDOWN);
        filter.addAction(ACTION_POWER_ON_OFF);
        filter.addAction(ACTION_POWER_ON_OFF_WEEK);
        filter.addAction(ACTION_CANCEL_POWER_ON_OFF);
        filter.addAction(ACTION_FIRMWARE_RESET);

        filter.addAction(ACTION_SCREENSHOT);

        filter.addAction(ACTION_FIRMWARE_UPDATE);

        filter.addAction(ACTION_INSTALL);

        filter.addAction(ACTION_UNIQUE);

        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string selects the case; any action not listed falls through to default and
        // is ignored.
        String action = intent.getAction();
        Log.d(TAG, "onReceive (line 35): " + Utils.toString(intent));
        switch (action) {
            case ACTION_VOLUME:
                // Missing extras default to volume 0 and brightness 1.
                setVolume(intent.getIntExtra(EXTRA_NAME_VOLUME, 0));
                break;
            case ACTION_BRIGHTNESS:
                setBrightness(intent.getIntExtra(EXTRA_NAME_BRIGHTNESS, 1));
                break;
            case ACTION_REBOOT:
                setReboot();
                break;
            case ACTION_SHUTDOWN:
                setShutdown();
                break;
            case ACTION_POWER_ON_OFF:
                // Mode defaults to 1. Both times use -1 as the "missing" value, so a command
                // lacking either time is logged and dropped.
                final int mode = intent.getIntExtra(EXTRA_NAME_MODE, 1);
                long offTime = intent.getLongExtra(EXTRA_NAME_OFF_TIME, -1);
                long onTime = intent.getLongExtra(EXTRA_NAME_ON_TIME, -1);
                if (offTime == -1 || onTime == -1) {
                    Log.e(TAG, "setPowerOnOff (line 76): offTime == -1 || onTime == -1");
                    return;
                }
                // Each epoch millisecond value is wrapped in a Calendar in the device's default
                // time zone before the hook receives it.
                Calendar offCalendar = Calendar.getInstance();
                offCalendar.setTimeInMillis(offTime);
                Calendar onCalendar = Calendar.getInstance();
                onCalendar.setTimeInMillis(onTime);
                setPowerOnOff(mode, offCalendar, onCalendar);
                break;

            case ACTION_POWER_ON_OFF_WEEK:
                String weekJson = intent.getStringExtra(EXTRA_NAME_POWER_ON_OFF_WEEK);
                Gson weekGson = new Gson();
                // The anonymous TypeToken subclass keeps the generic list type for Gson. A null
                // JSON string makes Gson return null, which is passed on as is.
                List<AlarmOnOffItem4> onOffWeeks = weekGson.fromJson(weekJson, new TypeToken<List<AlarmOnOffItem4>>() {
                }.getType());
                setPowerOnOffWeek(onOffWeeks);
                break;
            case ACTION_CANCEL_POWER_ON_OFF:
                setCancelPowerOnOff();
                break;

            case ACTION_FIRMWARE_RESET:
                setFirmwareReset();
                break;

            case ACTION_SCREENSHOT:
                String filePath = intent.getStringExtra(EXTRA_NAME_FILE_PATH);
                // A missing id becomes -1 and is still echoed in the screenshot response.
                long id = intent.getLongExtra(EXTRA_NAME_ID, -1);
                setScreenshot(filePath, id);
                break;

            case ACTION_FIRMWARE_UPDATE:
                setFirmwareUpdate(intent.getStringExtra(EXTRA_NAME_FILE_PATH));
                break;

            case ACTION_INSTALL:
                setInstall(intent.getStringExtra(EXTRA_NAME_FILE_PATH));
                break;

            case ACTION_UNIQUE:
                getUnique();
                break;

            default:
                break;

        }
    }

    /**
     * Any exception is swallowed, such as the one Android throws when the receiver is not
     * registered, so calling this twice is harmless.
     */
    public void unRegisterReceiver() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }


    public abstract void setVolume(int volume);

    public abstract void setBrightness(int brightness);

    public abstract void setReboot();

    public abstract void setShutdown();

    public abstract void setPowerOnOff(int mode, Calendar offTime, Calendar onTime);

    public abstract void setPowerOnOffWeek(List<AlarmOnOffItem4> onOffItems);

    public abstract void setCancelPowerOnOff();

    public abstract void setFirmwareReset();

    public abstract void setScreenshot(String filepath, long id);

    /**
     * 截屏-结果
     */
    protected void sendScreenshotResult(boolean isSuccess, String message, long id) {
        Intent intent = new Intent(ACTION_SCREENSHOT_RESPONSE);
        intent.putExtra(EXTRA_NAME_IS_SUCCESS, isSuccess);
        intent.putExtra(EXTRA_NAME_MESSAGE, message);
        intent.putExtra(EXTRA_NAME_ID, id);
        sendBroadcast(intent);
    }

    /**
     * 固件升级
     */
    public abstract void setFirmwareUpdate(String filePath);

    /**
     * 安装APP
     */
    public abstract void setInstall(String filePath);

    /**
     * 回调- 安装结果
     * 是否接管安装
     */
    public void sendInstallResult(boolean isSuccess) {
        Intent intent = new Intent(ACTION_INSTALL_RESPONSE);
        intent.putExtra(EXTRA_NAME_IS_SUCCESS, isSuccess);
        sendBroadcast(intent);
    }

    protected abstract void getUnique();

    /**
     * 回调- 唯一标识
     */
    public void sendUniqueResult(String id) {
        Intent intent = new Intent(ACTION_UNIQUE_RESPONSE);
        // The id travels under the message key, and it may be null.
        intent.putExtra(EXTRA_NAME_MESSAGE, id);
        sendBroadcast(intent);
    }

    public void sendBroadcast(Intent intent) {
        // setFlags replaces any flags already on the intent, and every outgoing reply is logged
        // after it is sent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
        Log.d(TAG, "sendBroadcast (line 134): " + Utils.toString(intent));
    }

    /**
     * 回调- 不支持的亮度
     */
    public void sendUnsupportBrightness(int brightness) {
        Intent intent = new Intent(ACTION_BRIGHTNESS_UNSUPPORT);
        intent.putExtra(EXTRA_NAME_BRIGHTNESS, brightness);
        sendBroadcast(intent);
    }

}
