/*
 * Bridges the inherited receiver commands to an IController: each override forwards the request
 * with the stored context and a callback. Where a result must go back, the callback turns the
 * controller's success or failure into one of the inherited send calls. Commands without a
 * reported result use SimpleICallback, which only logs.
 */
package com.allezo.boardcard;

import android.content.Context;
import android.util.Log;

import com.allezo.boardcard_common.CallBackExtend;
import com.allezo.boardcard_common.ICallback;
import com.allezo.boardcard_common.IController;
import com.allezo.controller.AlarmOnOffItem4;
import com.allezo.controller.ControllerReceiver;

import java.util.Calendar;
import java.util.List;

@Deprecated
public class ReceiverLegacyImp extends ControllerReceiver {

    /**
     * Kept as its own reference besides the one handed to the superclass, so the overrides here
     * can call it directly.
     */
    private IController controller ;

    public ReceiverLegacyImp(Context context, IController controller) {
        super(context, controller);
        this.controller = controller ;
    }

    @Override
    protected void getUnique() {
        // Every outcome ends in exactly one sendUniqueResult call: the id on success, or null when
        // the id is missing or the controller fails.
        controller.getUniqueId(context, new CallBackExtend<String>() {
            @Override
            public void onSuccess(String data) {
                if (data == null) {
                    onFailed("data == null");
                    return;
                }
                sendUniqueResult(data);
            }

            @Override
            public void onFailed(String message) {
                sendUniqueResult(null);
            }
        });

    }


    @Override
    public void setInstall(String path) {
        controller.installApk(context, path, new CallBackExtend<Boolean>() {

            @Override
            public void onFailed(String message) {
                sendInstallResult(false);
            }

            @Override
            public void onSuccess(Boolean data) {
                // A null Boolean counts as a failed install, so the value sent is never null.
                sendInstallResult(data == null ? false : data);
            }
        });
    }

    @Override
    public void setScreenshot(String path, long screenshotId) {
        // The screenshotId is captured by the callback and sent back unchanged on both success and
        // failure; on failure the controller's message is passed along as the text.
        controller.remoteSnapShot(context, path, new SimpleICallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                sendScreenshotResult(true, "截屏成功", screenshotId);
            }

            @Override
            public void onFailed(String message) {
                super.onFailed(message);
                sendScreenshotResult(false, message, screenshotId);
            }
        });
    }


    @Override
    public void setFirmwareUpdate(String path) {
        controller.firmwareUpdate(context, path, new SimpleICallback());
    }

    @Override
    public void setFirmwareReset() {
        controller.firmwareReset(context, new SimpleICallback());
    }

    @Override
    public void setCancelPowerOnOff() {
        controller.cancelRemoteController(context, new SimpleICallback());
    }

    @Override
    public void setPowerOnOff(int repeat, Calendar on, Calendar off) {
        controller.remoteController(context, on, off, new SimpleICallback());
    }


    @Override
    public void setShutdown() {
        controller.shutDownController(context, new SimpleICallback());
    }

    @Override
    public void setReboot() {
        controller.rebootController(context, new SimpleICallback());
    }


    @Override
    public void setBrightness(int brightness) {
        controller.brightnessController(context, brightness, new SimpleICallback(){
            @Override
            public void onFailed(String message) {
                super.onFailed(message);
                // A failed brightness change is reported as unsupported, carrying the value that
                // was requested.
                sendUnsupportBrightness(brightness);
            }
        });
    }

    @Override
    public void setVolume(int volume) {
        controller.volumeController(context, volume, new SimpleICallback());
    }

    @Override
    public void setPowerOnOffWeek(List<AlarmOnOffItem4> onOff) {

    }


    /**
     * Default callback for commands with no reported result: success and failure are only written
     * to the log under TAG, and nothing is sent back.
     */
    static class SimpleICallback implements ICallback {

        @Override
        public void onSuccess() {
            Log.i(TAG, "onSuccess (line 28): ");
        }

        @Override
        public void onFailed(String message) {
            Log.e(TAG, "onFailed (line 34): "+message);
        }
    }
}
