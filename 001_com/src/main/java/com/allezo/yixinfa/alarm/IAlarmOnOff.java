/*
 * Declares one hook that turns an alarm on/off payload into Calendar times.
 */
package com.allezo.yixinfa.alarm;

import java.util.Calendar;

public interface IAlarmOnOff {

    /**
     * 获取开关机时间。
     */

    Calendar[] getLatest(ResponseAlarmOnOff timeZone);
}
