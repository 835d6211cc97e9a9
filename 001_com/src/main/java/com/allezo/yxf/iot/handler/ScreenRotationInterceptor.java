package com.allezo.yxf.iot.handler;

import android.app.Application;
import android.util.SparseIntArray;

import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IListPayload;
import com.allezo.yxf.bean.iot.IOperationStrategy;
import com.allezo.yxf.bean.iot.ResponseRotationItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Merges per-screen rotation angles into the configured set and passes the result to onSetup.
 */
public abstract class ScreenRotationInterceptor extends
        BaseInterceptor<IListPayload<ResponseRotationItem>> implements IOperationStrategy<SparseIntArray> {

    public ScreenRotationInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return new TypeToken<IListPayload<ResponseRotationItem>>() {
        }.getType();
    }

    @Override
    public boolean handle(String topic, Command cmd, IListPayload<ResponseRotationItem> payload) {
        AppConfig config = AppConfig.defConfig;
        // Items are put into the array returned by the config, so screens absent from the payload
        // keep their earlier angle.
        SparseIntArray array = config.getRotations();
        if (payload != null) {
            for (ResponseRotationItem item : payload) {
                // A repeated screen id in one payload overwrites the earlier entry, so the last
                // item wins.
                array.put(item.getDeviceScreenId(), item.getAngle());
            }
        }
        onSetup(application,array);
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_WHIRL_SCREEN";
    }
}
