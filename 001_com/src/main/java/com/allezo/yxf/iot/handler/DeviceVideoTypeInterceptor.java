/*
 * Chooses between SURFACE and TEXTURE video rendering from the command and applies the choice via
 * the subclass's onSetup. Without a payload, AppConfig.defConfig's video type is applied.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IOperationStrategy;
import com.allezo.yxf.bean.iot.ResponseVideoType;

import java.lang.reflect.Type;

/**
 * 视频渲染方式
 */
public abstract class DeviceVideoTypeInterceptor extends BaseInterceptor<ResponseVideoType> implements IOperationStrategy<ComponentManager.VideoType> {

    public DeviceVideoTypeInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseVideoType.class;
    }

    @Override
    public boolean handle(String key, Command command, ResponseVideoType value) {
        //使用云端的配置，没有value时使用默认配置
        ComponentManager.VideoType videoType = AppConfig.defConfig.getVideoType();
        if (value != null) {
            // Example: isSurfaceView true gives SURFACE and false gives TEXTURE, so the configured
            // default is reachable only when the payload is null.
            videoType = value.isSurfaceView()
                    ? ComponentManager.VideoType.SURFACE
                    : ComponentManager.VideoType.TEXTURE;
        }

        // onSetup is reached on every path, including the default case.
        onSetup(application, videoType);
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_VIDEO_TYPE";
    }
}
