package com.allezo.schedule.strategy;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allezo.yxf.bean.iot.ResponseStrategy;
import com.allezo.yxf.bean.iot.ResponseStrategyItem;

/**
 * One implementation per strategy class, registered with StrategyDispatcher under that class's
 * simple name.
 */
public interface StrategyHandler {
    /**
     * @return 此处理器所处理的策略类
     */
    Class getStrategyClass();

    /**
     * 当前无有效时段
     *
     * @param context 上下文
     * @param data    策略
     */
    void applyDefault(Context context, @Nullable ResponseStrategy data);

    /**
     * 处理某一时段策略
     *
     * @param context 上下文
     * @param latest  待处理的当前/最近时段策略
     */
    void applyItem(Context context, @NonNull ResponseStrategyItem latest);


    /**
     * 唤醒策略时启动的 Intent
     *
     * @return NullAble
     */
    Intent getIntent();
}
