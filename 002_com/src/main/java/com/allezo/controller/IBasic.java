package com.allezo.controller;

import android.content.Context;
import androidx.annotation.IntRange;

import java.util.Calendar;

interface IBasic {
    /**
     * 设置音量
     *
     * @param context  上下文
     * @param volume   0-100之间
     * @param callback 回调接口
     */
    void setVolume(Context context, @IntRange(from = 0, to = 100) int volume, ICallback callback);

    /**
     * 设置亮度
     *
     * @param context    上下文
     * @param brightness 0-255之间
     * @param callback   回调
     */
    void setBrightness(Context context, @IntRange(from = 0, to = 255) int brightness, ICallback callback);

    /**
     * 设备重启
     *
     * @param context  上下文
     * @param callback 回调接口
     */
    void reboot(Context context, ICallback callback);

    /**
     * 设备关机
     *
     * @param context  上下文
     * @param callback 回调接口
     */
    void shutdown(Context context, ICallback callback);

    /**
     * 设置定时开关机
     *
     * @param context  上下文
     * @param mode     定时模式
     * @param offTime  关机时间
     * @param onTime   开机时间
     * @param callback 回调接口
     */
    void setPowerOnOff(Context context, int mode, Calendar offTime, Calendar onTime, ICallback callback);


    /**
     * 取消定时开关机
     *
     * @param context  上下文
     * @param callback 回调接口
     */
    void cancelPowerOnOff(Context context, ICallback callback);

    /**
     * 截屏
     *
     * @param context  上下文
     * @param filePath 截屏图片存放路径
     * @param callback 回调接口，屏幕截图可能需要时间，然后把结果回调,
     */
    void screenshot(Context context, String filePath, ICallback callback);

    /**
     * 固件刷机
     *
     * @param context  上下文
     * @param filePath 存放固件的路径
     * @param callback 回调接口
     */
    void firmwareUpdate(Context context, String filePath, ICallback callback);

    /**
     * 固件初始化,又称之为固件复位
     *
     * @param context  上下文
     * @param callback 回调接口
     */
    void firmwareReset(Context context, ICallback callback);
}
