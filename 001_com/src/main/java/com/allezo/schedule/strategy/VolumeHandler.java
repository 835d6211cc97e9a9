/*
 * Applies volume strategies. An active slot's volume is cached and set, and outside a slot the
 * strategy's base volume is set.
 */
package com.allezo.schedule.strategy;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allezo.yxf.bean.iot.ResponseStrategy;
import com.allezo.yxf.bean.iot.ResponseStrategyItem;
import com.allezo.yxf.bean.iot.ResponseStrategyItemVolume;
import com.allezo.yxf.bean.iot.ResponseStrategyVolume;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.controller.DeviceFacade;

import app.log.Logger;

public class VolumeHandler implements StrategyHandler {
    @Override
    public Class getStrategyClass() {
        return ResponseStrategyVolume.class;
    }

    @Override
    public void applyItem(Context context, @NonNull ResponseStrategyItem latest) {
        // Items of other types are ignored.
        if (latest == null || !(latest instanceof ResponseStrategyItemVolume)) {
            return;
        }
        int volume = ((ResponseStrategyItemVolume) latest).getVolume();
        // 保存
        CacheManager.getInstance().saveByClass(ResponseStrategyItemVolume.class, latest);
        Logger.debug("已到策略时段.onSetup() volume: " + volume);
        // 执行
        DeviceFacade.setVolume(context, volume);
    }

    @Override
    public void applyDefault(Context context, @Nullable ResponseStrategy data) {
        if (data == null || !(data instanceof ResponseStrategyVolume)) {
            return;
        }
        // Reads the base volume from the cached volume strategy rather than from data.
        // storeAndTrigger saves the strategy before dispatching, so the cache holds the one being
        // applied. Unlike the brightness handler, this leaves the cached item as it was.
        ResponseStrategyVolume volume1 = CacheManager.getInstance().getByClass(ResponseStrategyVolume.class);
        Logger.debug("非策略时段.onDef() volume: " + volume1.getBaseVolume());
        // 执行
        DeviceFacade.setVolume(context, volume1.getBaseVolume());
    }

    @Override
    public Intent getIntent() {
        return StrategyIntents.intentOf(this);
    }
}
