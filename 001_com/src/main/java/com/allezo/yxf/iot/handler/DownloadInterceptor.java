package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseStrategyDownload;
import com.allezo.schedule.strategy.StrategyDispatcher;

import java.lang.reflect.Type;

/**
 * Stores the download strategy and triggers it through the dispatcher; the payload, which may be
 * null, is passed unchecked.
 */
public class DownloadInterceptor extends BaseInterceptor<ResponseStrategyDownload> {

    public DownloadInterceptor(Application application) {
        super(application);
    }

    @Override
    public boolean handle(String topic, Command cmd, ResponseStrategyDownload payload) {
        StrategyDispatcher.getInstance().storeAndTrigger(application, ResponseStrategyDownload.class, payload);
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_DOWNLOAD";
    }

    @Override
    public Type getType() {
        return ResponseStrategyDownload.class;
    }
}
