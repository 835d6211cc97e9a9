/*
 * Contract that turns a ResponseAlarmOnOff into the Calendar times at which alarms are set.
 */
package com.allezo.yxf.bean.iot;

import java.util.Calendar;

public interface IAlarmOnOff {
    /**
     * 获取需设置的闹钟时间对象
     */
    Calendar[] getLatest(ResponseAlarmOnOff response);

}
