/*
 * Maps the material display setting from the command to a ComponentManager.DisplayType and applies
 * it through the subclass's onSetup. With no payload, the default from AppConfig.defConfig is
 * applied instead.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IOperationStrategy;
import com.allezo.yxf.bean.iot.ResponseDisplayType;

import java.lang.reflect.Type;

/**
 * 素材显示方式
 */
public abstract class DeviceMaterialDisplayTypeInterceptor extends BaseInterceptor<ResponseDisplayType> implements IOperationStrategy<ComponentManager.DisplayType> {

    public DeviceMaterialDisplayTypeInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseDisplayType.class;
    }

    @Override
    public boolean handle(String key, Command command, ResponseDisplayType value) {
        //使用云端的配置，没有value时使用默认配置
        ComponentManager.DisplayType displayType = AppConfig.defConfig.getDisplayType();
        if (value != null) {
            // A payload gives only two outcomes: scale true gives SCALE and false gives XY. The
            // configured default is therefore kept only when no payload is sent.
            displayType = value.isScale()
                    ? ComponentManager.DisplayType.SCALE
                    : ComponentManager.DisplayType.XY;
        }

        onSetup(application, displayType);
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_MATERIAL_DISPLAY_TYPE";
    }
}
