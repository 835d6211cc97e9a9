package com.allezo.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class DefControllerImp implements IController {
    public static final String TAG = DefControllerImp.class.getSimpleName();

    public final ExecutorService pool = Executors.newCachedThreadPool();

    /*
    * 按百分比换算为实际音量，结果向下取整
    * */
    @Override
    public void setVolume(Context context, final int vol, final ICallback callback) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int realVol = vol * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != realVol) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, realVol, AudioManager.FLAG_SHOW_UI);
        }
        callback.onFinish(true, "");
    }

    @Override
    public void setBrightness(Context context, final int brightness, final ICallback callback) {
        callback.onFinish(false, "不支持");
    }

    @Override
    public void reboot(Context context, final ICallback callback) {
        sendBroadcast(context, callback, IController.ACTION_REBOOT);
    }

    @Override
    public void shutdown(Context context, final ICallback callback) {
        sendBroadcast(context, callback, IController.ACTION_SHUTDOWN);
    }

    @Override
    public void setPowerOnOff(Context context, int mode, Calendar offTime, Calendar onTime, ICallback callback) {
        try {

            Intent intent = new Intent(IController.ACTION_POWER_ON_OFF);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mode", mode);
            intent.putExtra("offTime", offTime.getTimeInMillis());
            intent.putExtra("onTime", onTime.getTimeInMillis());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callback.onFinish(true, IController.ACTION_POWER_ON_OFF);
        }
    }

    @Override
    public void cancelPowerOnOff(Context context, final ICallback callback) {
        sendBroadcast(context, callback, IController.ACTION_CANCEL_POWER_ON_OFF);
    }

    /*
    * 先尝试命令截屏,失败则通过反射调用api截屏
    * */
    @Override
    public void screenshot(final Context context, final String filePath, final ICallback callback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {

                if (!ScreenShot.screenshotRoot(filePath)) {
                    DisplayMetrics displayMetrics = Utils.getDisplayMetrics(context);
                    Bitmap bitmap = ScreenShot.screenshot(displayMetrics.widthPixels, displayMetrics.heightPixels);
                    if (bitmap != null) {
                        if (Utils.compressJPEG(bitmap, filePath, 100)) {
                            callback.onFinish(true, "反射使用api截屏成功");
                        } else {
                            callback.onFinish(false, "压缩保存到本地失败");
                        }
                    } else {
                        callback.onFinish(false, "反射使用api返回位图为null");
                    }
                } else {
                    callback.onFinish(true, "Command 命令截屏成功");
                }
            }
        });
    }

    @Override
    public void firmwareUpdate(Context context, String filePath, ICallback callback) {
        callback.onFinish(false, "不支持");
    }

    @Override
    public void firmwareReset(Context context, ICallback callback) {
        callback.onFinish(false, "不支持");
    }

    /*
    *
    * 发送Broadcast
    * 针对特定的Action,发送Broadcast
    * */
    protected void sendBroadcast(Context context, ICallback callback, String action) {
        try {
            Intent intent = new Intent(action);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callback.onFinish(true, action);
        }
    }

    /*
    * 先命名到另外一个文件,再转移到指定文件处;
    * */
    public void screenshotByIntent(Context context, final String filePath, final ICallback callback, final Intent screenshot, final String temp) {
        deleteFile(filePath, temp);
        FutureTask<Boolean> checkFileSize = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File file = new File(temp);
                // As long as the player waits for the answer (20 s); no file by then is a failed capture.
                int waited = 0;
                while ((!file.exists() || file.length() <= 0) && waited++ < 20) {
                    Thread.sleep(1000);
                }
                return file.length() > 0;
            }
        }) {
            @Override
            protected void done() {
                Log.d(TAG, "done (line 89): 截屏完成");
                boolean b = Utils.moveTo(new File(temp), new File(filePath));
                if (b) {
                    callback.onFinish(true, "");
                } else {
                    callback.onFinish(false, "FAILED_API_NULL");
                }
            }
        };
        pool.execute(checkFileSize);
        context.sendBroadcast(screenshot);
    }

    public void screenshotByIntent(Context context, final String filePath, final ICallback callback, final Intent screenshot) {
        deleteFile(filePath, null);
        FutureTask<Boolean> checkFileSize = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File file = new File(filePath);
                // As long as the player waits for the answer (20 s); no file by then is a failed capture.
                int waited = 0;
                while ((!file.exists() || file.length() <= 0) && waited++ < 20) {
                    Thread.sleep(1000);
                }
                return file.length() > 0;
            }
        }) {
            @Override
            protected void done() {
                Log.d(TAG, "done (line 89): 截屏完成");
                boolean b = new File(filePath).length() > 0;
                callback.onFinish(b, b ? "" : "FAILED_API_NULL");
            }
        };
        pool.execute(checkFileSize);
        context.sendBroadcast(screenshot);
    }

    private void deleteFile(String filePath, String temp) {
        try {
            if (filePath != null) {
                File file = new File(filePath);
                file.delete();
            }
            if (temp != null) {
                new File(temp).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Unique getUnique(Context context) {
        return null;
    }

    @Override
    public String getAccount(Context context) {
        return null;
    }

    @Override
    public int getReportPeriod(Context context) {
        return 1;
    }

    @Override
    public int getPullUpPeriod(Context context) {
        return 30;
    }

    @Override
    public boolean isDisableBootUp(Context context) {
        return false;
    }

    @Override
    public boolean interceptInstallApk(Context context, String filePath) {
        return false;
    }

    @Override
    public boolean isSupportMultiple(Context context) {
        return false;
    }

}
