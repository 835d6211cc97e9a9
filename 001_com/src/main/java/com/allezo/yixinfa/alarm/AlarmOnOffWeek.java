/*
 * Works out the next power-off and power-on for a weekly schedule. Each entry is expanded into one
 * clone per listed weekday, with its start and stop time of day placed on that weekday of the
 * current week. Stops already past move a week ahead and the earliest stop is chosen. Any start
 * less than five minutes after that stop moves one week ahead, and the earliest start is returned
 * with it as {stop, start}.
 */
package com.allezo.yixinfa.alarm;

import android.util.Log;

import com.allezo.common.log.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 按星期设置开关机<br>
 */
public class AlarmOnOffWeek implements IAlarmOnOff {

  /**
   * The three arrays are index-aligned: a Chinese or English day name at index j maps to the
   * Calendar constant at the same index.
   */
  private final String[] weekKeys = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
  private final String[] weekKeys_en = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
  private final int[] weekValues = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
  public static final String TAG = "AlarmOnOffWeek";

  /**
   * 将{@link #weekKeys}中代表星期的值转换成日历的星期值数组
   */
  private Integer[] weekArray2CalendarFeildArrays(final String[] weekValueArrays) {
    // Names matching neither table are dropped; each match uses the first index found.
    if (weekValueArrays == null || weekValueArrays.length == 0) {
      return null;
    }
    List<Integer> results = new ArrayList<>();
    for (int i = 0; i < weekValueArrays.length; i++) {
      String cn = weekValueArrays[i];
      for (int j = 0; j < weekValues.length; j++) {
        if (cn.equals(weekKeys[j]) || cn.equals(weekKeys_en[j])) {
          int itemValue = weekValues[j];
          results.add(itemValue);
          break;
        }
      }
    }
    return results.toArray(new Integer[] {results.size()});
  }

  /**
   * 将时间转换为本周一个固定天时间
   *
   * @param weekDayNubmer 日历的星期值
   * @see Calendar#SUNDAY
   */
  private long convertCurrentWeekTimeMillis(long timeMillis, int weekDayNubmer) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int second = calendar.get(Calendar.SECOND);
    // Hour, minute and second come from the given time and the rest from now. Which date a
    // DAY_OF_WEEK value lands on follows the Calendar's first day of week, and Sunday is always
    // moved one more week ahead.
    Calendar now = Calendar.getInstance();
    now.set(Calendar.HOUR_OF_DAY, hour);
    now.set(Calendar.MINUTE, minute);
    now.set(Calendar.SECOND, second);
    now.set(Calendar.DAY_OF_WEEK, weekDayNubmer);
    if (Calendar.SUNDAY == weekDayNubmer) { // Calendar.SUNDAY是星期的第一天，也是第七天，放最后,就是下一周开始的那天
      now.add(Calendar.WEEK_OF_MONTH, 1);
    }
    return now.getTimeInMillis();
  }

  /**
   * 后加一周
   */
  private long addWeek(long timeMillis) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    // Adds one calendar week, keeping the wall-clock time.
    calendar.add(Calendar.WEEK_OF_MONTH, 1);
    return calendar.getTimeInMillis();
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

    List<ObjBean> newOnOffInfoList = new ArrayList<>();

    Iterator<ObjBean> iterator = objList.iterator();
    while (iterator.hasNext()) {
      ObjBean objBean = iterator.next();
      try {
        objBean.startTimeMillis = Long.parseLong(objBean.getStartMillisecond());
        objBean.stopTimeMillis = Long.parseLong(objBean.getStopMillisecond());
        Integer[] weekArray = weekArray2CalendarFeildArrays(objBean.getWeekdays());
        if (weekArray == null || weekArray.length == 0) {
          continue;
        }
        Log.i(TAG, "getLatest (line 40): " + weekArray.length);
        for (int i = 0; i < weekArray.length; i++) {
          Integer dayValue = weekArray[i];
          // When no day name matches, the converted array holds a single null, which is skipped
          // here.
          if (dayValue == null) {
            continue;
          }
          // Reassigning the same fields is harmless because only their time of day is read on the
          // next pass.
          objBean.startTimeMillis = convertCurrentWeekTimeMillis(objBean.startTimeMillis, dayValue);
          Log.i(TAG, "getLatest (line 44): objBean.startTimeMillis startTimeMillis : " + objBean.startTimeMillis);
          objBean.stopTimeMillis = convertCurrentWeekTimeMillis(objBean.stopTimeMillis, dayValue);
          // One clone is stored per weekday, taken after that day's times are set.
          newOnOffInfoList.add((ObjBean) objBean.clone());
        }

      } catch (NumberFormatException e) {
        LogUtils.e("转换定时开关机时间失败", e);
      }
    }

    if (newOnOffInfoList.isEmpty()) {
      return null;
    }

    long currentTimeMillis = System.currentTimeMillis();
    for (ObjBean objBean : newOnOffInfoList) {
      // 当前时间比关机时间晚，就把关机时间+一周
      long stopTimeMillis = objBean.stopTimeMillis;
      // A stop equal to the current time is still upcoming.
      if (currentTimeMillis <= stopTimeMillis) {
        continue;
      }
      objBean.stopTimeMillis = addWeek(stopTimeMillis);
    }

    List<ObjBean> stopList = new ArrayList<>(newOnOffInfoList);
    Collections.sort(stopList, (objBean1, objBean2) -> {
      Long stopTime1 = new Long(objBean1.stopTimeMillis);
      Long stopTime2 = new Long(objBean2.stopTimeMillis);
      return stopTime1.compareTo(stopTime2);
    });
    ObjBean stopObjBean = stopList.get(0);

    for (ObjBean objBean : newOnOffInfoList) {
      // 开机时间距离关机时间，没有超过5分钟的话，就顺延一周
      // 如果开机时间小于关机时间，就把开机时间也+一周
      long unit = 5 * 60 * 1000L;
      long offset = objBean.startTimeMillis - stopObjBean.stopTimeMillis;
      // A start is shifted at most once, by one week. Example: an earliest stop on Monday at 22:00
      // and a start on Monday at 07:00 give a negative gap, so the start becomes 07:00 on the next
      // Monday.
      if (offset < unit) {
        objBean.startTimeMillis = addWeek(objBean.startTimeMillis);
      }
    }

    List<ObjBean> startList = new ArrayList<>(newOnOffInfoList);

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
    // Index 0 is the off time and index 1 the on time.
    Calendar[] calendars = new Calendar[] {stopCalendar, startCalendar};
    return calendars;
  }

}
