/*
 * Keeps the power on/off schedule as JSON in SharedPreferences and programs the next off/on pair
 * through PowerController. set may first take the forced path. Otherwise it sends a cancel
 * broadcast, cancels the current schedule and runs filter, which loads the stored schedule, picks
 * a strategy by its action type and passes the computed off and on times to a callback. A
 * successful setPowerOnOff saves the pair as the forced record in PrefStore and, when enabled,
 * schedules a reminder a minute before power-off. The forced path reads that record and, inside
 * the recorded off-to-on window, reprograms off to two minutes from now.
 */
package com.allezo.yixinfa.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.allezo.common.CommonUtils;
import com.allezo.common.log.LogUtils;
import com.allezo.controller.PowerController;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.activitys.PlayActivity;
import com.allezo.yixinfa.helper.ErrorLogger;
import com.allezo.yixinfa.helper.PrefStore;
import com.allezo.yixinfa.helper.TaskCallback;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Description: 定时开关机<br>
 */
public class AlarmOnOffManager {

  public static final String TAG = "AlarmOnOffManager";

  /**
   * Created eagerly with the class, so getInstance never returns null.
   */
  private static final AlarmOnOffManager mAlarmOnOffManager = new AlarmOnOffManager();

  public static AlarmOnOffManager getInstance() {
    return mAlarmOnOffManager;
  }

  private AlarmOnOffManager() {}

  public static final SimpleDateFormat alarmDateFormat = new SimpleDateFormat("HH:mm:ss");
  /**
   * Formats the epoch-millisecond on and off times in the controller task descriptions.
   */
  public static final SimpleDateFormat alarmDateFormat_ = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

  /**
   * 筛选出的定时开关机数据回调
   */
  public interface OnAlarmOnOffListener {
    /**
     * off is the power-off time and on the power-on time; all three arguments are null when no
     * schedule was found.
     */
    void OnAlarmOnOff(final IAlarmOnOff alarmOnOff, Calendar off, Calendar on);
  }


  /**
   * Returns null when the key is absent, its value is null, or the JSON cannot be parsed.
   */
  public ResponseAlarmOnOff getResponseAlarmOnOff() {
    SharedPreferences sharedPreferences = EsApplication.getInstance().getSharedPreferences("responseAlarmOnOff", Context.MODE_PRIVATE);
    if (sharedPreferences.contains("alarmOnOff")) {
      String alarmOnOffString = sharedPreferences.getString("alarmOnOff", null);
      if (alarmOnOffString == null) {
        return null;
      }
      Gson gson = new Gson();
      try {
        return gson.fromJson(alarmOnOffString, ResponseAlarmOnOff.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public void update(final ResponseAlarmOnOff responseAlarmOnOff) {
    // A null response or a serialization failure stores this empty string rather than removing the
    // key.
    String responseAlarmOnOffJson = "";
    if (responseAlarmOnOff != null) {
      try {
        Gson gson = new Gson();
        responseAlarmOnOffJson = gson.toJson(responseAlarmOnOff);
      } catch (Exception e) {
        LogUtils.e("解析定时开关机配置一次", e);
      }

    }
    // commit writes synchronously and blocks until the preferences are saved.
    EsApplication.getInstance().getSharedPreferences("responseAlarmOnOff", Context.MODE_PRIVATE).edit().putString("alarmOnOff", responseAlarmOnOffJson).commit();
  }

  /**
   * 筛选合适的定时开关机数据
   */
  public void filter(final OnAlarmOnOffListener onAlarmOnOffListener) {
    if (onAlarmOnOffListener == null) {
      LogUtils.e("onAlarmOnOffListener == null");
      return;
    }
    ResponseAlarmOnOff responseAlarmOnOff = getResponseAlarmOnOff();
    if (responseAlarmOnOff == null) {
      LogUtils.e("responseAlarmOnOff == null");
      onAlarmOnOffListener.OnAlarmOnOff(null, null, null);
      return;
    }
    String actionType = responseAlarmOnOff.getActionType();
    // An empty action type returns without calling the listener, so set leaves the schedule it
    // already cancelled unreplaced.
    if (TextUtils.isEmpty(actionType)) {
      return;
    }
    IAlarmOnOff alarmOnOff;
    // Any value other than week or someday falls back to the everyday strategy.
    switch (actionType) {
      case "week":
        alarmOnOff = new AlarmOnOffWeek();
        break;
      case "someday":
        alarmOnOff = new AlarmOnOffSomeday();
        break;
      default:
        alarmOnOff = new AlarmOnOffEveryday();
        break;
    }

    Calendar[] calendars = alarmOnOff.getLatest(responseAlarmOnOff);
    if (calendars == null) {
      LogUtils.e(TAG, "filter (line 87): 无定时开关机数据");
      onAlarmOnOffListener.OnAlarmOnOff(null, null, null);
      return;
    }
    onAlarmOnOffListener.OnAlarmOnOff(alarmOnOff, calendars[0], calendars[1]);
  }

  public void set(final PowerController powerController) {
    if (powerController == null) {
      LogUtils.e(TAG, "set (line 41): controller == null");
      return;
    }

    // When the forced path programs a cycle, the cancel broadcast, the cancellation and the normal
    // filtering below are all skipped.
    if (EsApplication.getInstance().isForcedAlarmEnabled()) {
      if (forcedAlarm(powerController))
        return;
    }

    // A cancel broadcast is sent and the device schedule is cancelled before filtering; a
    // successful cancel clears the stored forced record.
    EsApplication.getInstance().sendBroadcast(new Intent(PlayActivity.AlarmReceiver.ACTION_CANCEL));
    cancelPowerOnOff(powerController);

    filter((alarmOnOff, off, on) -> {
      if (alarmOnOff == null || off == null || on == null) {
        LogUtils.e(TAG, "set (line 54): 未找到开关机数据");
        return;
      }
      final long offTimeInMillis = off.getTimeInMillis();
      final long onTimeInMillis = on.getTimeInMillis();
      int mode;
      // The mode code follows the strategy class that filter picked.
      if (alarmOnOff instanceof AlarmOnOffSomeday) {
        mode = AlarmOnOffMode.SOMEDAY;
      } else if (alarmOnOff instanceof AlarmOnOffWeek) {
        mode = AlarmOnOffMode.WEEK;
      } else {
        mode = AlarmOnOffMode.EVERYDAY;
      }
      String count = "设置定时开关机 on : " + alarmDateFormat_.format(onTimeInMillis) + " ,off : " + alarmDateFormat_.format(offTimeInMillis);
      try {
        powerController.setPowerOnOff(mode, offTimeInMillis, onTimeInMillis, new TaskCallback(count) {
          @Override
          public void onFinish(boolean success, String errString) throws RemoteException {
            super.onFinish(success, errString);
            if (success) {
              // The item's start is the on time and its stop the off time, which forcedAlarm later
              // reads back.
              updateForcedAlarm(new AlarmOnOffItem(mode, onTimeInMillis, offTimeInMillis));
              // Posted to the main looper instead of running on the callback's thread.
              new Handler(Looper.getMainLooper()).post(() -> AlarmOnOffManager.this.sendAlarmOffRemind(off));
            }
          }
        });
      } catch (Exception e) {
        ErrorLogger.log("设置定时开关机", e);
      }
    });
  }

  /**
   * 上次设置定时开启时间的偏移分钟
   */
  private static final int offsetMinute = 2;

  /**
   * 强制定时开关机
   */
  private boolean forcedAlarm(final PowerController powerController) {
    // Forced scheduling applies only while now lies after the recorded off time and more than two
    // minutes before the recorded on time. Example: with a recorded off of 22:00, an on of 07:00
    // the next day and now at 23:00, the old schedule is cancelled and a new cycle is set with off
    // at 23:02 and on still at 07:00. At 06:59 the check fails and false is returned.
    String forcedAlarm = PrefStore.getString("forcedAlarm");
    if (!TextUtils.isEmpty(forcedAlarm)) {
      Gson gson = new Gson();
      AlarmOnOffItem alarmOnOffItem = gson.fromJson(forcedAlarm, AlarmOnOffItem.class);
      Calendar now = Calendar.getInstance();
      long nowTimeMillis = now.getTimeInMillis();
      Calendar maxCalendar = Calendar.getInstance();
      maxCalendar.setTimeInMillis(alarmOnOffItem.startTimeMillis);
      maxCalendar.add(Calendar.MINUTE, -offsetMinute);
      if (nowTimeMillis > alarmOnOffItem.stopTimeMillis && nowTimeMillis < maxCalendar.getTimeInMillis()) {
        // 开机状态，上次设置定时开机时间距离现在超过2分钟，才有资格执行强制定时开关机
        LogUtils.i("符合强制定时开关机条件 current : " + nowTimeMillis + ",offsetMinute:" + offsetMinute + "分钟," + alarmOnOffItem.toString());
        try {
          powerController.cancelPowerOnOff(new TaskCallback("取消定时开关机-强制定时开关机"));
        } catch (Exception remoteException) {
          ErrorLogger.log("取消定时开关机", remoteException);
        }
        // 延时2分钟设置新的定时关机时间
        final Calendar off = now;
        now.add(Calendar.MINUTE, offsetMinute);
        final long offTimeMillis = now.getTimeInMillis();
        int mode = alarmOnOffItem.mode;
        final long onTimeMillis = alarmOnOffItem.startTimeMillis;
        String count = "设置定时开关机 2分后强制定时开关机 on : " + alarmDateFormat_.format(onTimeMillis) + " ,off : " + alarmDateFormat_.format(offTimeMillis);
        // 设置新的定时开关机
        try {
          powerController.setPowerOnOff(mode, offTimeMillis, onTimeMillis, new TaskCallback(count) {
            @Override
            public void onFinish(boolean success, String errString) throws RemoteException {
              super.onFinish(success, errString);
              if (success) {
                sendAlarmOffRemind(off);
              }
            }
          });
        } catch (Exception e) {
          ErrorLogger.log("设置定时开关机", e);
        }
        // true is returned once the window matched, even if a controller call threw and was only
        // logged.
        return true;
      }
    }
    return false;
  }

  public void cancelPowerOnOff(final PowerController powerController) {
    if (powerController == null) {
      LogUtils.e("controller == null");
      return;
    }
    try {
      powerController.cancelPowerOnOff(new TaskCallback("取消定时开关机") {
        @Override
        public void onFinish(boolean success, String errString) throws RemoteException {
          super.onFinish(success, errString);
          if (success) {
            updateForcedAlarm(null);
          }
        }
      });
    } catch (Exception e) {
      ErrorLogger.log("取消定时开关机", e);
    }
  }

  public void updateForcedAlarm(final AlarmOnOffItem alarmOnOffItem) {
    // The write runs later on the main looper; null stores an empty string.
    new Handler(Looper.getMainLooper()).post(() -> {
      try {
        PrefStore.putString("forcedAlarm", alarmOnOffItem == null ? "" : new Gson().toJson(alarmOnOffItem));
      } catch (Exception e) {
        LogUtils.e((alarmOnOffItem == null ? "取消" : "设置") + "强制关机数据失败");
      }
    });
  }

  /**
   * @param off 关机时间
   */
  final void sendAlarmOffRemind(final Calendar off) {
    if (!EsApplication.getInstance().isAlarmOffRemindEnabled()) {
      return;
    }
    // Nothing is scheduled when the off time is not in the future.
    long currentTimeMillis = System.currentTimeMillis();
    long offRemindTimeMillis = off.getTimeInMillis();
    if (currentTimeMillis < off.getTimeInMillis()) {
      // The caller's Calendar is moved back a minute and then restored. Example: an off time of
      // 22:00 gives a reminder at 21:59; if now is already 21:59:30, the reminder is set one
      // second from now.
      off.add(Calendar.MINUTE, -1);
      long alarmRemindOff = off.getTimeInMillis();
      off.add(Calendar.MINUTE, 1);

      if (alarmRemindOff < System.currentTimeMillis()) {
        alarmRemindOff = currentTimeMillis + 1000L;
      }
      Intent intent = new Intent(PlayActivity.AlarmReceiver.ACTION_ALARM_ON_OFF_REMIND);
      // The extra carries the real off time, not the reminder time.
      intent.putExtra("off", offRemindTimeMillis);
      LogUtils.d("关机提醒定时任务触发时间 : " + alarmRemindOff);
      CommonUtils.setAlarm(EsApplication.getInstance(), 20191021, alarmRemindOff, intent);
    }
  }

}
