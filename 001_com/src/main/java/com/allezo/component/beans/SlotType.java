/*
 * String keys that name slot kinds, plus one int tag. Several values differ from their constant
 * names, such as SIGNAL being "appInterface" and TIMER being "time".
 */
package com.allezo.component.beans;

/**
 * 广告位类型
 */
public class SlotType {
    public static final String HTML = "html";
    public static final String IMG = "img";
    public static final String TEXT = "txt";
    public static final String VIDEO = "video";
    /**
     * 交互
     */
    public static final String INTER = "inter";
    public static final String WIFI = "wifi";
    public static final String SIGNAL = "appInterface";
    public static final String WEB = "web";
    public static final String SLOT = "slot";
    public static final String TIMER = "time";
    public static final String WEATHER = "weather";
    public static final String COUNTDOWN = "countdown";
    public static final String SWEEPSCREEN = "sweepScreen";
    // 开机动画
    public static final String LAUNCH_TIME = "launchTime";
    // 开机动画模板TAG
    public static final int LAUNCH_TIME_TAG = -100;

}
