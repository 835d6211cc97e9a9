package com.allezo.yxf.iot.handler;

import android.app.Application;

import app.log.Logger;

import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IOperationStrategy;
import com.allezo.yxf.bean.iot.RequestSelfStartup;
import com.allezo.yxf.cache.CacheManager;

import java.lang.reflect.Type;

/**
 * Converts the self-startup command into a pull-up period; -1 means the feature is disabled.
 */
public abstract class SelfStartupInterceptor extends BaseInterceptor<RequestSelfStartup>
        implements IOperationStrategy<Integer> {

    public SelfStartupInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return RequestSelfStartup.class;
    }

    @Override
    public boolean handle(String topic, Command cmd, RequestSelfStartup payload) {
        AppConfig config = AppConfig.defConfig;
        int pullUpPeriod = config.getPullUpPeriod();
        if (payload != null) {
            // Without a payload, the default config period is used and the temporary period is
            // left unchanged.
            pullUpPeriod = payload.isIsOpen() ? payload.getDuration() : -1;
            // The artificial-exit duration arrives as a string; "-1" marks it disabled when the
            // feature is off.
            saveTempPullUpPeriod(payload.isIsOpen() ? payload.getArtificialExitDuration() : String.valueOf(-1));
        }
        onSetup(application, pullUpPeriod);
        return true;
    }

    private void saveTempPullUpPeriod(String artificialExitDuration) {
        // A non-numeric or null duration makes parseInt throw; this is logged and the temp period
        // is not saved.
        try {
            CacheManager.getInstance().applyConfig(config -> {
                config.setTempPullUpPeriod(Integer.parseInt(artificialExitDuration));
            });
        } catch (Exception exception) {
            Logger.error("saveTempPullUpPeriod", exception);
        }
    }

    @Override
    public String getName() {
        return "DEVICE_SELF_STARTUP";
    }
}
