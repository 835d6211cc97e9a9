package com.allezo.yxf.bean.iot;

/**
 * 定时开关机模式
 */

public interface AlarmOnOffMode {
    /**每天*/
    int EVERYDAY = 1;
    /**某天*/
    int SOMEDAY = 2;
    /**每周*/
    int WEEK = 3;
}
