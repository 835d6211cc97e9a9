/*
 * Handles the data-clearing command by resetting the device firmware through DeviceFacade. The
 * payload argument is never read, and the handler always returns true.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IPayload;
import com.allezo.yxf.controller.DeviceFacade;

import java.lang.reflect.Type;

/**
 * 服务下发数据 清空
 */
public class DataEliminatingInterceptor extends BaseInterceptor{

    public DataEliminatingInterceptor(Application application) {
        super(application);
    }

    @Override
    public boolean handle(String key, Command command, IPayload value) {
        DeviceFacade.firmwareReset(application);
        return true;
    }

    @Override
    public String getName() {
        return "DATA_ELIMINATING";
    }

    @Override
    public Type getType() {
        // No payload class is declared for this command, which matches handle ignoring its value
        // argument.
        return null;
    }

}
