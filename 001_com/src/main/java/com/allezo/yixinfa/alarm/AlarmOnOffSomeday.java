/*
 * Picks the next power-off and power-on from absolute timestamps, with no shifting of days: the
 * earliest stop strictly after now, then the earliest start more than five minutes after that
 * stop. Returns null if either cannot be found, and {stop, start} otherwise.
 */
package com.allezo.yixinfa.alarm;

import com.allezo.common.log.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Description: 某天的开关机<br>
 */
public class AlarmOnOffSomeday implements IAlarmOnOff {

  @Override
  public Calendar[] getLatest(ResponseAlarmOnOff responseAlarmOnOff) {
    if (responseAlarmOnOff == null) {
      return null;
    }
    List<ObjBean> objList = responseAlarmOnOff.getObj();
    if (objList == null || objList.isEmpty()) {
      return null;
    }

    for (ObjBean objBean : objList) {
      try {
        // A failed parse is logged, and the entry stays in both lists with whatever times its
        // fields held.
        objBean.startTimeMillis = Long.parseLong(objBean.getStartMillisecond());
        objBean.stopTimeMillis = Long.parseLong(objBean.getStopMillisecond());
      } catch (NumberFormatException e) {
        LogUtils.e("字符转换long类型失败", e);
      }
    }

    long currentTimeMillis = System.currentTimeMillis();

    List<ObjBean> stopList = new ArrayList<>(objList);
    Collections.sort(stopList, (objBean1, objBean2) -> {
      Long stopTime1 = new Long(objBean1.stopTimeMillis);
      Long stopTime2 = new Long(objBean2.stopTimeMillis);
      return stopTime1.compareTo(stopTime2);
    });
    long stopTimeMillis = -1L;
    for (ObjBean objBean : stopList) {
      // A stop equal to the current time is treated as already passed.
      if (objBean.stopTimeMillis <= currentTimeMillis) {
        continue;
      }
      stopTimeMillis = objBean.stopTimeMillis;
      break;
    }

    if (stopTimeMillis < 0) {
      LogUtils.e("未找到可用关机时间");
      return null;
    }

    List<ObjBean> startList = new ArrayList<>(objList);
    Collections.sort(startList, (objBean1, objBean2) -> {
      Long startTime1 = new Long(objBean1.startTimeMillis);
      Long startTime2 = new Long(objBean2.startTimeMillis);
      return startTime1.compareTo(startTime2);
    });
    long startTimeMillis = -1L;
    for (ObjBean objBean : startList) {
      long unit = 5 * 60 * 1000L;
      // The gap must exceed 300000 ms, so starts before the stop are skipped too. Example: a stop
      // at 18:00 rejects a start at 18:05:00 and accepts one at 18:05:01.
      if (objBean.startTimeMillis - stopTimeMillis <= unit) {
        continue;
      }
      startTimeMillis = objBean.startTimeMillis;
      break;
    }
    if (startTimeMillis < 0) {
      LogUtils.e("未找到可用开机时间");
      return null;
    }

    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTimeInMillis(startTimeMillis);
    Calendar stopCalendar = Calendar.getInstance();
    stopCalendar.setTimeInMillis(stopTimeMillis);
    Calendar[] calendars = new Calendar[] {stopCalendar, startCalendar};
    return calendars;
  }
}
