/*
 * Maps a download strategy onto the shared speed limiter and tells CheckMaterialReceiver whether
 * pre-downloading is on. In an active slot the item's speed and flag are used and the item is
 * cached. Otherwise the limit is set to -1, the cached item is cleared and the app's default flag
 * is sent.
 */
package com.allezo.schedule.strategy;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allezo.component_common.download.SpeedLimiter;
import com.allezo.component_dispatch.CheckMaterialReceiver;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.ResponseStrategy;
import com.allezo.yxf.bean.iot.ResponseStrategyDownload;
import com.allezo.yxf.bean.iot.ResponseStrategyItem;
import com.allezo.yxf.bean.iot.ResponseStrategyItemDownload;
import com.allezo.yxf.cache.CacheManager;

public class DownloadHandler implements StrategyHandler {

    @Override
    public Class getStrategyClass() {
        return ResponseStrategyDownload.class;
    }

    /**
     * Items of other types are skipped, leaving the limit, the cache and the broadcast untouched.
     */
    @Override
    public void applyItem(Context context, @NonNull ResponseStrategyItem latest) {
        // 设置带宽限制
        if (latest != null && latest instanceof ResponseStrategyItemDownload) {
            ResponseStrategyItemDownload download = ((ResponseStrategyItemDownload) latest);
            int speed = download.getSpeed();
            SpeedLimiter.getInstance().setLimit(speed);
            // 保存
            CacheManager.getInstance().saveByClass(ResponseStrategyItemDownload.class, latest);
            // 发送广播
            sendPreDownloadCheck(context, download.isPreDownload());
        }
    }

    @Override
    public void applyDefault(Context context, @Nullable ResponseStrategy data) {
        // Unlike applyItem, this runs for any data, null included, because it reads nothing from
        // the strategy.
        SpeedLimiter.getInstance().setLimit(-1);
        // 保存
        CacheManager.getInstance().saveByClass(ResponseStrategyItemDownload.class, null);
        // 发送广播
        sendPreDownloadCheck(context, AppConfig.defConfig.isPreDownload());
    }

    /**
     * The explicit component sends the broadcast straight to CheckMaterialReceiver, with a fixed
     * action string and the flag in the "preDownload" extra.
     */
    void sendPreDownloadCheck(Context context, boolean pre) {
        Intent intent = new Intent(context, CheckMaterialReceiver.class);
        intent.setAction("com.allezo.action.check_material_download");
        intent.putExtra("preDownload", pre);
        context.sendBroadcast(intent);
    }

    @Override
    public Intent getIntent() {
        return StrategyIntents.intentOf(this);
    }
}
