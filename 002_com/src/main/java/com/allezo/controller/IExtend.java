package com.allezo.controller;

import android.content.Context;

import java.util.List;

interface IExtend {

    Unique getUnique(Context context);

    String getAccount(Context context);

    int getReportPeriod(Context context);

    int getPullUpPeriod(Context context);

    boolean isDisableBootUp(Context context);

    boolean interceptInstallApk(Context context, String filePath);

    boolean isSupportMultiple(Context context);

    /**
     * 设置每周定时开关机，默认不支持
     */
    default void setPowerOnOffWeek(Context context, List<AlarmOnOffItem4> onOffItems, ICallback callback) {
        callback.onFinish(false, "不支持");
    }
}
