/*
 * Static entry point for device control: every call goes to one DeviceCommands instance, a proxy
 * that EventManager builds around DefImp. Fire-and-forget commands just delegate; commands that
 * need an answer go through requestAndAwait, which registers a receiver for the response action,
 * runs the request and blocks the caller until the response arrives or a timeout passes. The
 * receivers map holds the latest receiver for each response action and is shared by all calls.
 */
package com.allezo.yxf.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.concurrent.AppInstallUtils;
import app.log.Logger;
import com.allezo.yxf.bean.AlarmOnOffItem4;
import com.allezo.yxf.bean.Result;
import com.allezo.yxf.event.EventManager;
import com.allezo.yxf.utils.AppUtils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 设备统一管理
 */
public class DeviceFacade {

    private static DeviceCommands impl = EventManager.newControllerProxy(new DefImp());
    static ConcurrentHashMap<String, ResponseReceiver> receivers = new ConcurrentHashMap<>();

    public static final String TAG = DeviceFacade.class.getSimpleName();

    /**
     * Returns the Result built from the response broadcast, or null when none arrived in time or
     * the wait was interrupted. The receiver is registered without a Handler, so its onReceive
     * runs on the main thread; a call made from the main thread cannot see the response and waits
     * out the full timeout.
     */
    static Result requestAndAwait(Context context, String responseAction, Runnable request) {
        CountDownLatch latch = new CountDownLatch(1);

        // A receiver left from an earlier request for the same action is unregistered first, so
        // one action never has two receivers; an unregister failure is ignored and the map entry
        // is dropped anyway.
        ResponseReceiver receiver = receivers.get(responseAction);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {

            } finally {
                receivers.remove(responseAction);
            }
        }
        receiver = new ResponseReceiver(responseAction, latch);
        context.registerReceiver(receiver, new IntentFilter(receiver.action));
        receivers.put(responseAction, receiver);
        // The receiver is registered before the request runs, so a response sent straight away is
        // not missed.
        request.run();
        try {
            // Screenshots get 20 seconds; every other action gets 3.
            latch.await("com.allezo.action.ACTION_SCREENSHOT_RESPONSE".equals(responseAction) ? 20 : 3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // On timeout result is still null, so callers must handle null.
            return receiver.result;
        }
    }

    /**
     * Turns a matching response into a Result: code 0 when isSuccess is true, -1 otherwise, with
     * the message as sent. A missing isSuccess extra counts as failure.
     */
    static class ResponseReceiver extends BroadcastReceiver {
        private String action;
        private CountDownLatch latch;
        private Result result;

        public ResponseReceiver(String action, CountDownLatch latch) {
            this.action = action;
            this.latch = latch;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String receivedAction = intent.getAction();
            Logger.debug(TAG, "sendBroadcast (line 134): " + AppInstallUtils.intentToString(intent));
            if (action.equals(receivedAction)) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                String msg = intent.getStringExtra("message");
                result = new Result<>();
                result.setCode(isSuccess ? 0 : -1);
                result.setMessage(msg);
                latch.countDown();
            }
        }
    }

    /**
     * 清除
     */
    public static void clearAll(Context context) {
        Logger.debug("clear");
        impl.clear(context);
    }

    /**
     * 设置媒体音量
     */
    public static final void setVolume(Context context, int volume) {
        impl.setVolume(context, volume);
    }

    /**
     * 重启
     */
    public static final void reboot(Context context) {
        impl.reboot(context);
    }

    /**
     * 关机
     */
    public static final void shutdown(Context context) {
        impl.shutdown(context);
    }

    /**
     * 获取唯一码
     */
    public static String unique(Context context) {
        // The unique code comes back as the response message; null on timeout.
        Result result = requestAndAwait(context, "com.allezo.action.ACTION_UNIQUE_RESPONSE", () -> impl.unique(context));
        return result == null ? null : result.getMessage();
    }

    /**
     * 亮度
     */
    public static final void setBrightness(Context context, int value) {
        // Waits on an unsupported notice: if no notice arrives within 3 seconds, or it reports
        // failure, the brightness is also applied locally through AppUtils with the scaled value.
        Result result = requestAndAwait(context, "com.allezo.action.ACTION_BRIGHTNESS_UNSUPPORT", () -> impl.setBrightness(context, value));
        if (result == null || !result.isSuccess()){
            Logger.debug("亮度补偿处理");
            AppUtils.setScreenBrightness(context, AppUtils.scaleBrightness(value));
        }
    }

    /**
     * 恢复出厂设置
     */
    public static final void firmwareReset(Context context) {
        impl.firmwareReset(context);
    }

    /**
     * 屏幕截图
     */
    public static final Result screenshot(Context context, String path, long requestId) {
        return requestAndAwait(context, "com.allezo.action.ACTION_SCREENSHOT_RESPONSE", () -> impl.screenshot(context, path, requestId));
    }

    /**
     * 安装应用
     */
    public static final boolean install(Context context, String path) {
        Result result = requestAndAwait(context, "com.allezo.action.ACTION_INSTALL_RESPONSE", () -> impl.install(context, path));
        // A timeout and a failure both give false.
        return result != null && result.isSuccess();
    }

    /**
     * 设置定时开关机
     */
    public static final void setPowerOnOff(Context context, int type, Calendar shutdownC, Calendar bootingC) {
        impl.setPowerOnOff(context, type, shutdownC, bootingC);
    }

    /**
     * 设置定时开关机
     */
    public static void setPowerOnOffWeek(Context context, List<AlarmOnOffItem4> alarmOnOffItems) {
        impl.setPowerOnOffWeek(context, alarmOnOffItems);
    }

    /**
     * 取消定时开关机
     */
    public static final void cancelPowerOnOff(Context context) {
        impl.cancelPowerOnOff(context);
    }

    /**
     * 固件升级
     */
    public static final void firmwareUpdate(Context context, String path) {
        impl.firmwareUpdate(context, path);
    }
}
