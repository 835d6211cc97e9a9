package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IOperationStrategy;
import com.allezo.yxf.bean.iot.ResponseMaterialCacheDays;

import java.lang.reflect.Type;

/**
 * Resolves the expired-material cache days and hands them to the subclass through onSetup.
 */
public abstract class MaterialCacheDaysInterceptor extends BaseInterceptor<ResponseMaterialCacheDays>
        implements IOperationStrategy<Integer> {

    public MaterialCacheDaysInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseMaterialCacheDays.class;
    }

    @Override
    public boolean handle(String topic, Command command, ResponseMaterialCacheDays payload) {
        AppConfig config = AppConfig.defConfig;
        // Falls back to the default config value when the command carries no payload.
        int days = config.getMaterialCacheDays();
        if (payload != null)
            days = payload.getExpiredMaterialCacheDays();
        onSetup(application, days);
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_EXPIRED_MATERIAL_CACHE_STORAGE";
    }
}
