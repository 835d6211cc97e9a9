/*
 * Holds an intent action string and an extra key for countdown broadcasts.
 */
package com.allezo.component.utils;

/**
 * @Description Alarm参数配置
 */

public class CountDownAlarmConfig {
    public static final String COUNTDOWN_ACTION = "com.allezo.action.COUNTDOWN";
    public static final String COUNTDOWN_KEY = "countdown_id";
}
