/*
 * Works out the next daily power-off and power-on times. Each entry's start and stop strings are
 * parsed, their time of day is moved onto today, and any stop already past is moved to tomorrow.
 * The earliest stop is chosen. Every start is then pushed forward a day at a time until it lies at
 * least five minutes after that stop, and the earliest start is paired with it. Entries in the
 * response are changed in place.
 */
package com.allezo.yixinfa.alarm;

import androidx.annotation.NonNull;

import com.allezo.common.log.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Description: 每天的开关机<br>
 */
public class AlarmOnOffEveryday implements IAlarmOnOff {

  /**
   * 后加一天
   */
  private long add1Day(long timeMillis) {
    // Adds one calendar day rather than 24 hours, so the wall-clock time is kept.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    calendar.add(Calendar.DATE, 1);
    return calendar.getTimeInMillis();
  }

  /**
   * 转换成当天的时间
   */
  private long convertCurrentDayTimeMillis(long timeMillis) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    return setCalendar(calendar).getTimeInMillis();
  }

  /**
   * 取给定日历的时分秒，放到今天
   */
  @NonNull
  private Calendar setCalendar(Calendar calendar) {
    // Only hour, minute and second are copied. The date and the millisecond field come from the
    // current clock, so 08:30:00 on any past date becomes 08:30:00 today.
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int second = calendar.get(Calendar.SECOND);
    Calendar now = Calendar.getInstance();
    now.set(Calendar.HOUR_OF_DAY, hour);
    now.set(Calendar.MINUTE, minute);
    now.set(Calendar.SECOND, second);
    return now;
  }

  /**
   * 将时间设置成当前这一天的日期
   */
  private void setCurrentDayTime(List<ObjBean> objList) {
    for (ObjBean objBean : objList) {
      try {
        // If a parse fails, the entry stays in the list with whatever times its fields already
        // held, and the error is only logged.
        objBean.startTimeMillis = Long.parseLong(objBean.getStartMillisecond());
        objBean.stopTimeMillis = Long.parseLong(objBean.getStopMillisecond());
        objBean.startTimeMillis = convertCurrentDayTimeMillis(objBean.startTimeMillis);
        objBean.stopTimeMillis = convertCurrentDayTimeMillis(objBean.stopTimeMillis);
      } catch (NumberFormatException e) {
        LogUtils.e("转换定时开关机时间失败", e);
      }
    }
  }


  @Override
  public Calendar[] getLatest(ResponseAlarmOnOff responseAlarmOnOff) {
    if (responseAlarmOnOff == null) {
      return null;
    }
    List<ObjBean> objList = responseAlarmOnOff.getObj();
    if (objList == null || objList.isEmpty()) {
      return null;
    }

    long currentTimeMillis = System.currentTimeMillis();
    setCurrentDayTime(objList);
    for (ObjBean objBean : objList) {
      long stopTimeMillis = objBean.stopTimeMillis;

      // A stop equal to the current time still counts as upcoming.
      if (currentTimeMillis <= stopTimeMillis) {
        continue;
      }
      objBean.stopTimeMillis = add1Day(stopTimeMillis);
    }

    List<ObjBean> stopList = new ArrayList<>(objList);
    Collections.sort(stopList, (objBean1, objBean2) -> {
      Long stopTime1 = new Long(objBean1.stopTimeMillis);
      Long stopTime2 = new Long(objBean2.stopTimeMillis);
      return stopTime1.compareTo(stopTime2);
    });
    ObjBean stopObjBean = stopList.get(0);
    for (ObjBean objBean : objList) {
      long unit = 5 * 60 * 1000L;

      // The gap must reach 300000 ms. Example: an earliest stop today at 22:00 and a start today
      // at 07:00 give a negative gap, so the start moves to 07:00 tomorrow and the loop ends.
      while (objBean.startTimeMillis - stopObjBean.stopTimeMillis < unit) {
        objBean.startTimeMillis = add1Day(objBean.startTimeMillis);
      }

    }

    List<ObjBean> startList = new ArrayList<>(objList);

    Collections.sort(startList, (objBean1, objBean2) -> {
      Long startTime1 = new Long(objBean1.startTimeMillis);
      Long startTime2 = new Long(objBean2.startTimeMillis);
      return startTime1.compareTo(startTime2);
    });
    ObjBean startObjBean = startList.get(0);

    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTimeInMillis(startObjBean.startTimeMillis);
    Calendar stopCalendar = Calendar.getInstance();
    stopCalendar.setTimeInMillis(stopObjBean.stopTimeMillis);
    // Index 0 is the off time and index 1 the on time, which is how AlarmOnOffManager.filter reads
    // them.
    Calendar[] calendars = new Calendar[] {stopCalendar, startCalendar};
    return calendars;
  }
}
