/*
 * Carries out commands directly through Android system services instead of broadcasting them:
 * AudioManager for volume, PowerManager for reboot, sleep and shutdown, AlarmManager for scheduled
 * power, and a background pool for screenshots. Scheduled power works in two steps: setPowerOnOff
 * registers AlarmReceiver once and sets two exact wake-up alarms, and when they fire the receiver
 * calls back into this instance to put the screen to sleep at the off time and reboot at the on
 * time. Commands not overridden still broadcast as in DefImp.
 */
package com.allezo.yxf.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import app.concurrent.DeviceUtils;
import app.concurrent.ExecutorFactory;
import app.concurrent.ScreenCapture;
import app.log.Logger;
import com.allezo.yxf.utils.AppUtils;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

public class NativeImp extends DefImp {
    private static final String ACTION_ON = "com.allezo.boardcard.imp.ACTION_ON";
    private static final String ACTION_OFF = "com.allezo.boardcard.imp.ACTION_OFF";
    /**
     * Request codes come from the action strings' hashCode, so setting and cancelling rebuild the
     * same code and action pair, and each new alarm replaces the earlier one of its kind.
     */
    private static final int REQUEST_CODE_OFF = "com.allezo.boardcard.imp.ACTION_OFF".hashCode();
    private static final int REQUEST_CODE_ON = "com.allezo.boardcard.imp.ACTION_ON".hashCode();

    private AlarmReceiver alarmShutDownReceiver = null;

    /**
     * Sets a one-shot RTC_WAKEUP alarm at wall-clock time triggerAtMillis that broadcasts action.
     * FLAG_UPDATE_CURRENT with the same request code and action reuses the existing PendingIntent,
     * so setting it again moves the alarm instead of adding a second one.
     */
    private void alarm(Context context, long triggerAtMillis, int requestCode, String action) {
        Logger.debug("alarm (line 124): requestCode : " + requestCode + ", action : " + action + ",triggerAtMillis : " + triggerAtMillis);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExactAndAllowWhileIdle from API 23 lets the alarm fire while the device is idle;
        // setExact is used from 19, plain set below that.
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    private void registerReceiver(Context context) {
        if (alarmShutDownReceiver == null) {
            alarmShutDownReceiver = new AlarmReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_OFF);
            filter.addAction(ACTION_ON);
            try {
                // RECEIVER_NOT_EXPORTED, available from API 33, keeps broadcasts from other apps
                // out; the alarm PendingIntents belong to this app, so they still arrive.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(alarmShutDownReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(alarmShutDownReceiver, filter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelPowerOnOff(Context context) {
        // Cancelling needs PendingIntents equal to the ones set, meaning the same request code and
        // an Intent with the same action. Cancelling when nothing was set changes nothing.
        try {
            PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE_OFF,
                    new Intent(ACTION_OFF), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pi2 = PendingIntent.getBroadcast(context, REQUEST_CODE_ON,
                    new Intent(ACTION_ON), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
            alarmManager.cancel(pi2);
            Logger.debug("cancelPowerOnOff  success");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("cancelPowerOnOff  failed", e);
        }
    }

    /**
     * Calls PowerManager's non-public goToSleep(long) by reflection with the current uptime as
     * event time, which turns the screen off without shutting down. Any reflection failure is
     * thrown to the caller.
     */
    public void goToSleep(Context context) throws Exception {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        Method goToSleepMethod = PowerManager.class.getMethod("goToSleep", Long.TYPE);
        goToSleepMethod.invoke(powerManager, SystemClock.uptimeMillis());
    }

    @Override
    public void reboot(Context context) {

        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A null reason asks for a normal reboot; failures such as a refused permission are
            // only logged.
            powerManager.reboot(null);
            Logger.debug("PowerManager reboot success");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PowerManager reboot failed,", e);
        }
    }

    private ExecutorService screenshotPool;

    @Override
    public void screenshot(Context context, String filePath,long requestId) {
        // The pool is created on first use; capture and JPEG write then run off the calling
        // thread, and this method returns before the result is known.
        if (screenshotPool == null) {
            screenshotPool = ExecutorFactory.create("screenshot");
        }
        screenshotPool.execute(() -> {
            DisplayMetrics dm = DeviceUtils.getDisplayMetrics(context);
            try {
                Bitmap screenshot = ScreenCapture.capture(dm.widthPixels, dm.heightPixels);
                if (screenshot == null || screenshot.getByteCount() == 0) {
                    sendResult(context, false, "screenshot == null || screenshot.getByteCount() == 0");
                    return;
                }
                // Every outcome, exceptions included, is reported through sendResult.
                boolean isSuccess = AppUtils.saveBitmapAsJpeg(screenshot, filePath, 100);
                if (isSuccess) {
                    sendResult(context, true, "ok");
                } else {
                    sendResult(context, false, "compressJPEG failed");
                }
            } catch (Exception e) {
                sendResult(context, false, Logger.throwableToString(e));
            }
        });
    }


    @Override
    public void setBrightness(Context context, int brightness) {
        AppUtils.setScreenBrightness(context, AppUtils.scaleBrightness(brightness));
    }


    @Override
    public void setPowerOnOff(Context context, int mode, Calendar shutdownTimeC, Calendar bootingTimeC) {
        registerReceiver(context);
        try {
            // Off and on are independent alarms; a time already in the past fires at once.
            alarm(context, shutdownTimeC.getTimeInMillis(), REQUEST_CODE_OFF, ACTION_OFF);
            alarm(context, bootingTimeC.getTimeInMillis(), REQUEST_CODE_ON, ACTION_ON);
            Logger.debug("setPowerOnOff  success");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("setPowerOnOff  failed", e);
        }
    }

    @Override
    public void setVolume(Context context, int volume) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales a 0 to 100 percentage to the stream's range with integer division, e.g. 50
            // with a maximum of 15 gives 750 / 100 = 7.
            volume = volume * volumeMax / 100;
            // The call is skipped when the level already matches, so no volume panel appears for a
            // no-op.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            }
            Logger.debug("AudioManager setStreamVolume success");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("AudioManager setStreamVolume failed", e);
        }
    }

    @Override
    public void shutdown(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        try {
            Method m;
            // Looks up the non-public shutdown(boolean, String, boolean) and calls it with false,
            // null, false; a missing method or refused call is logged, not thrown.
            m = PowerManager.class.getDeclaredMethod("shutdown", new Class[]{Boolean.TYPE, String.class, Boolean.TYPE});
            m.setAccessible(true);
            m.invoke(pm, false, null, false);
            Logger.debug("PowerManager shutdown success");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PowerManager shutdown failed", e);
        }
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        private NativeImp owner;

        public AlarmReceiver(NativeImp owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context content, Intent intent) {
            Logger.debug("onReceive (line 147): " + intent.getAction());
            String action = intent.getAction();
            if (action == null) return;
            Logger.debug("onReceive (line 145): " + action + " at currentTimeMillis : " + System.currentTimeMillis());
            switch (action) {
                case ACTION_OFF:
                    try {
                        // The off alarm only puts the screen to sleep; the on alarm then brings
                        // the device back with a reboot.
                        owner.goToSleep(content);
                        Logger.debug("onReceive ACTION_OFF goToSleep success");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("onReceive ACTION_OFF goToSleep failed ", e);
                    }
                    break;
                case ACTION_ON:
                    if (owner != null) {
                        Logger.debug("onReceive (line 206): ACTION_ON reboot");
                        owner.reboot(content);
                    }
                    break;
            }
        }
    }
}
