/*
 * Turns a brightness strategy into a screen setting. Inside an active slot the item's brightness
 * is applied and the item is cached; otherwise the strategy's base brightness is applied and the
 * cached item is cleared. StrategyDispatcher decides which of the two runs.
 */
package com.allezo.schedule.strategy;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allezo.yxf.bean.iot.ResponseStrategy;
import com.allezo.yxf.bean.iot.ResponseStrategyBrightness;
import com.allezo.yxf.bean.iot.ResponseStrategyItem;
import com.allezo.yxf.bean.iot.ResponseStrategyItemBrightness;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.controller.DeviceFacade;

public class BrightnessHandler implements StrategyHandler {

    @Override
    public Class getStrategyClass() {
        return ResponseStrategyBrightness.class;
    }

    @Override
    public void applyItem(Context context, @NonNull ResponseStrategyItem latest) {
        // An item of any other type is ignored, so nothing is cached or changed.
        if (latest == null || !(latest instanceof ResponseStrategyItemBrightness)) {
            return;
        }

        int brightness = ((ResponseStrategyItemBrightness) latest).getBrightness();
        // 保存
        CacheManager.getInstance().saveByClass(ResponseStrategyItemBrightness.class, latest);
        // 执行
        DeviceFacade.setBrightness(context, brightness);
    }

    @Override
    public void applyDefault(Context context, @Nullable ResponseStrategy data) {
        // Null or non-brightness data leaves brightness unchanged; the dispatcher passes null when
        // nothing is cached for this strategy.
        if (data == null || !(data instanceof ResponseStrategyBrightness)) {
            return;
        }
        // Saving null under the item class afterwards drops the cached slot, so the cache shows no
        // active brightness slot.
        int brightness = ((ResponseStrategyBrightness) data).getBaseBrightness();
        // 保存
        CacheManager.getInstance().saveByClass(ResponseStrategyItemBrightness.class, null);
        // 执行
        DeviceFacade.setBrightness(context, brightness);
    }

    @Override
    public Intent getIntent() {
        return StrategyIntents.intentOf(this);
    }
}
