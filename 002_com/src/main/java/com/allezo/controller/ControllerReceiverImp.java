/*
 * Implements each ControllerReceiver hook by delegating to an IController together with the
 * receiver's context. Most calls get a SimpleICallback that only logs the outcome. The brightness
 * and screenshot callbacks also broadcast a reply through the base class helpers. Install and
 * unique-id requests are answered synchronously from the controller's return value.
 */
package com.allezo.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.List;

/**
 * 控制 组件实现
 */
public class ControllerReceiverImp extends ControllerReceiver {
    private IController controller;

    public ControllerReceiverImp(Context context, IController controller) {
        super(context, controller);
        this.controller = controller;
    }


    @Override
    public void setVolume(int volume) {
        controller.setVolume(context, volume, new SimpleICallback());
    }

    @Override
    public void setBrightness(int brightness) {
        controller.setBrightness(context, brightness, new SimpleICallback() {
            @Override
            public void onFinish(boolean isSuccess, String message) {
                super.onFinish(isSuccess, message);
                //不支持亮度调节
                if (!isSuccess) {
                    // Any failure is reported as unsupported brightness, whatever message the
                    // controller gives.
                    sendUnsupportBrightness(brightness);
                }
            }
        });
    }

    @Override
    public void setReboot() {
        controller.reboot(context, new SimpleICallback());
    }

    @Override
    public void setShutdown() {
        controller.shutdown(context, new SimpleICallback());
    }

    @Override
    public void setPowerOnOff(int mode, Calendar offTime, Calendar onTime) {
        controller.setPowerOnOff(context, mode, offTime, onTime, new SimpleICallback());
    }

    @Override
    public void setPowerOnOffWeek(List<AlarmOnOffItem4> onOffItems) {
        controller.setPowerOnOffWeek(context, onOffItems, new SimpleICallback());
    }

    @Override
    public void setCancelPowerOnOff() {
        controller.cancelPowerOnOff(context, new SimpleICallback());
    }

    @Override
    public void setFirmwareReset() {
        controller.firmwareReset(context, new SimpleICallback());
    }

    @Override
    public void setScreenshot(String filepath, long id) {
        controller.screenshot(context, filepath, new SimpleICallback() {
            @Override
            public void onFinish(boolean isSuccess, String message) {
                super.onFinish(isSuccess, message);
                // Runs after the logging in super, echoing the controller's success flag and
                // message with the original request id.
                sendScreenshotResult(isSuccess, message, id);
            }
        });
    }

    @Override
    public void setFirmwareUpdate(String filePath) {
        // An empty or null path is rejected before reaching the controller.
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "setFirmwareUpdate (line 80): filePath isEmpty");
            return;
        }
        controller.firmwareUpdate(context, filePath, new SimpleICallback());
    }

    @Override
    public void setInstall(String filePath) {
        boolean interceptInstallApk = controller.interceptInstallApk(context, filePath);
        sendInstallResult(interceptInstallApk);
    }

    @Override
    protected void getUnique() {
        Unique unique = controller.getUnique(context);
        // Only an MD5 hash of the device id is broadcast, and a null Unique yields a null id.
        String id = unique == null ? null : Utils.md5(unique.getId());
        sendUniqueResult(id);
    }

    /**
     * 默认回调，只记录结果日志
     */
    static class SimpleICallback implements ICallback {

        @Override
        public void onFinish(boolean isSuccess, String message) {
            // Index 2 skips onFinish itself and its direct caller. For the anonymous overrides,
            // which call super, that direct caller is the override, so the logged name is whoever
            // invoked the callback. Shorter stacks leave the name empty.
            StackTraceElement[] stackTraces = new Throwable().getStackTrace();
            String methodName = "";
            if (null != stackTraces && stackTraces.length > 2) {
                StackTraceElement stackTraceElement = stackTraces[2];
                if (null != stackTraceElement) {
                    methodName = stackTraceElement.getMethodName();
                }
            }
            // Successes log at INFO and failures at WARN under the base TAG.
            Log.println(isSuccess ? Log.INFO : Log.WARN, TAG, methodName + " ,success : " + isSuccess + " , msg : " + message);
        }
    }
}
