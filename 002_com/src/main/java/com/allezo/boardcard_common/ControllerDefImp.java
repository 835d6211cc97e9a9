/*
 * Default IController that apps can subclass. Volume, reboot, shutdown and screenshots use
 * platform services, broadcasts and activities; the other actions fail at once with a fixed "not
 * supported" message; the typed queries answer synchronously with fixed defaults. Every method
 * reports through its callback rather than through a return value, and the action methods catch
 * exceptions and pass e.toString() to onFailed. Screenshots run on the shared pool, so that
 * callback arrives on a worker thread, while every other callback runs on the caller's thread.
 */
package com.allezo.boardcard_common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.util.DisplayMetrics;

import com.allezo.controller.ScreenShot;
import com.allezo.controller.Utils;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ControllerDefImp implements IController {

    /**
     * 默认支持线程池
     */
    protected final ExecutorService pool = Executors.newCachedThreadPool();

    @Override
    public void volumeController(Context context, int percentage, ICallback callback) {
        try {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales the 0–100 percentage to the music stream's range with integer math, rounding
            // down: 50% of a maximum of 15 gives 750 / 100 = 7.
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, percentage * max / 100, AudioManager.FLAG_SHOW_UI);
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(e.toString());
        }
    }

    @Override
    public void brightnessController(Context context, int brightness, ICallback callback) {
        // Fails immediately, so the binder's remote caller receives onFinish(false, message).
        callback.onFailed("不支持");
    }

    @Override
    public void rebootController(Context context, ICallback callback) {
        try {
            // Success means only that the broadcast was sent without an exception, not that the
            // device actually restarts.
            context.sendBroadcast(new Intent("android.intent.action.REBOOT"));
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(e.toString());
        }
    }

    @Override
    public void shutDownController(Context context, ICallback callback) {
        try {
            Intent shutdown = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
            // The extra is set to false so that no confirmation is requested, and
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            shutdown.putExtra("android.intent.extra.KEY_CONFIRM", false);
            shutdown.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shutdown);
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(e.toString());
        }
    }

    @Override
    public void remoteController(Context context, Calendar offDate, Calendar onDate, ICallback callback) {
        callback.onFailed("不支持");
    }

    @Override
    public void cancelRemoteController(Context context, ICallback callback) {
        callback.onFailed("不支持");
    }

    @Override
    public void firmwareUpdate(Context context, String path, ICallback callback) {
        callback.onFailed("不支持");
    }


    @Override
    public void firmwareReset(Context context, ICallback callback) {
        callback.onFailed("不支持");
    }

    @Override
    public void remoteSnapShot(final Context context, final String filePath, final ICallback callback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Tries the root capture first; only when it returns false does it fall back to a
                // display-sized bitmap capture written as JPEG to the same path.
                if (!ScreenShot.screenshotRoot(filePath)) {

                    DisplayMetrics dm = Utils.getDisplayMetrics(context);
                    Bitmap b = ScreenShot.screenshot(dm.widthPixels, dm.heightPixels);
                    if (null == b) {
                        callback.onFailed("反射使用api返回位图为null");
                        return;
                    }

                    // Quality 100 is the maximum JPEG quality; any failure to compress or save is
                    // reported through onFailed.
                    if (Utils.compressJPEG(b, filePath, 100)) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed("压缩保存到本地失败");
                    }
                } else {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void installApk(Context context, String apkPath, CallBackExtend<Boolean> callback) {
        //默认不拦截安装
        callback.onSuccess(false);
    }

    @Override
    public void getAccount(CallBackExtend<String> callback) {
        callback.onFailed("不支持");
    }

    @Override
    public void adDisplayReportPeriod(CallBackExtend<Integer> callback) {
        //广告上报时间默认为1分钟
        callback.onSuccess(1);
    }

    @Override
    public void disableAutoStart(CallBackExtend<Boolean> callback) {
        //默认为开机自启
        callback.onSuccess(false);
    }

    @Override
    public void multipleEnable(CallBackExtend<Boolean> callback) {
        //不支持多屏触控
        callback.onSuccess(false);
    }

    @Override
    public void getUniqueId(Context context, CallBackExtend<String> callback) {
        // An empty id makes ControllerBinder.getUnique return null; a subclass can answer with
        // toJsonUnique output instead, which getUnique parses.
        callback.onSuccess("");
    }

    /**
     * Builds the JSON object with the two keys that ControllerBinder.getUnique reads back; if a
     * put throws, the exception is printed and null is returned.
     */
    public String toJsonUnique(String mac,String deviceSource){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("deviceSource",deviceSource);
            jsonObject.put("mac", mac);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
