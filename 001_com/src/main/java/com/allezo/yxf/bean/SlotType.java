/*
 * String constants that name slot and content types, plus uppercase ad type codes and one int tag.
 */
package com.allezo.yxf.bean;

public class SlotType {
    public static final String SLOT = "slot";
    /**
     * Names and values differ in places: TIMER is "time", SIGNAL is "appInterface" and TEXT is
     * "txt", so match on the value, not the constant name.
     */
    public static final String TIMER = "time";
    public static final String SIGNAL = "appInterface";
    public static final String WEB = "web";
    public static final String WIFI = "wifi";
    public static final String INTER = "inter";
    public static final String VIDEO = "video";
    public static final String IMG = "img";
    public static final String TEXT = "txt";
    public static final String HTML = "html";
    public static final String SWEEPSCREEN = "sweepScreen";//扫码
    public static final String COUNTDOWN = "countdown";
    public final static String WEATHER = "weather";

    //广告相关过来的后台类型
    public static final String LAUNCH_TIME = "launchTime";
    /**
     * Uppercase codes such as "VDO" and "IMG" are distinct from the lowercase "video" and "img"
     * above, because string comparison is case-sensitive.
     */
    public static final String AD_VIDEO = "VDO";
    public static final String AD_IMG = "IMG";
    public static final String AD_WEB = "WEB";
    public static final String AD_CONTENT = "CONTENT";
    public static final String AD_EXCEL = "EXCEL";
    public static final String AD_WORD = "WORD";
    public static final String AD_RICH = "RICH";
    public static final String AD_PDF = "PDF";
    public static final String AD_PPT = "PPT";

    /**
     * An int, unlike the String constants above.
     */
    public static final int LAUNCH_TIME_TAG = -100;
}
