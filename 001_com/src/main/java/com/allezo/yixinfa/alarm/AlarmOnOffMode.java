/*
 * Mode codes passed to setPowerOnOff, one for each scheduling strategy.
 */
package com.allezo.yixinfa.alarm;

public interface AlarmOnOffMode {
  /**
   * 按周期设置定时开关机
   */
  int EVERYDAY = 1;

  /**
   * 按时段设置定时开关机
   */
  int SOMEDAY = 2;

  /**
   * 按星期设置定时开关机
   */
  int WEEK = 3;
}
