package com.allezo.yxf.iot.handler;

import android.app.Application;
import android.text.TextUtils;

import app.log.Logger;

import com.allezo.component_mqtt.IotConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseBasicControl;
import com.allezo.yxf.bean.iot.ResponseStrategyVolume;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.iot.InterceptorProvider;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Dispatches a basic-control command to the brightness, volume, power and cache-clear handlers
 * registered by name.
 */
public class BaseControlInterceptor extends BaseInterceptor<ResponseBasicControl> {

    public BaseControlInterceptor(Application application) {
        super(application);
    }

    private InterceptorProvider getRegistry() {
        InterceptorProvider registry;
        // The listener is used as the registry when it is an InterceptorProvider (it holds the
        // DEVICE_BASE_* handlers in every process); otherwise IotClient's router is used.
        if (IotConfig.listener != null &&
                IotConfig.listener instanceof InterceptorProvider) {
            registry = (InterceptorProvider) IotConfig.listener;
        } else {
            registry = IotClient.getInstance().messageRouter;
        }
        return registry;
    }

    @Override
    public boolean handle(String topic, Command cmd, ResponseBasicControl payload) {
        if (payload == null) {
            Logger.error("ResponseBasicControl == null");
            return true;
        }
        List<ResponseBasicControl.ObjBean> list = payload.getObj();
        if (list == null || list.isEmpty()) {
            return true;
        }
        // Only the first entry is applied; any others are ignored.
        ResponseBasicControl.ObjBean bean = list.get(0);
        if (bean == null) {
            return true;
        }
        // Actions run in a fixed order: clear cache, brightness, volume, then power. Power comes
        // last because it can reboot or shut the device down.
        if (bean.isClearCache()) {
            clearCache();
        }
        {
            int brightness = bean.getBrightness();
            // A negative value means "not set"; 0 is applied.
            if (brightness >= 0) {
                setBrightness(brightness);
            }
        }
        {
            int volume = bean.getVolume();
            if (volume >= 0) {
                adjustVolume(volume);
            }
        }
        {
            String operation = bean.getOperation();
            if (!TextUtils.isEmpty(operation)) {
                // "re" means reboot; any other non-empty operation shuts the device down.
                setPower("re".equals(operation));
            }
        }
        return true;
    }

    protected void clearCache() {
        InterceptorProvider registry = getRegistry();
        if (registry != null) {
            // The cast throws ClassCastException if a different type is registered under this
            // name.
            DeviceBaseCacheInterceptor interceptor = (DeviceBaseCacheInterceptor) registry.
                    getInterceptor("DEVICE_BASE_CACHE");
            if (interceptor != null) {
                interceptor.clearCache();
            }
        }
    }

    /**
     * A subclass that overrides this must not call super: the base looks up "DEVICE_BASE_SWICTH"
     * and would call itself.
     */
    public void setPower(boolean power) {
        InterceptorProvider registry = getRegistry();
        if (registry != null) {
            BaseSwitchInterceptor interceptor = (BaseSwitchInterceptor) registry.
                    getInterceptor("DEVICE_BASE_SWICTH");
            if (interceptor != null) {
                interceptor.setPower(power);
            }
        }
    }

    public void setBrightness(int value) {
        InterceptorProvider registry = getRegistry();
        if (registry != null) {
            LuminosityInterceptor interceptor = (LuminosityInterceptor) registry.
                    getInterceptor("DEVICE_BASE_LUMINOSITY");
            if (interceptor != null) {
                interceptor.setBrightness(value);
            }
        }
    }

    public void adjustVolume(int volume) {
        InterceptorProvider registry = getRegistry();
        if (registry != null) {
            DeviceBaseVolumeInterceptor interceptor = (DeviceBaseVolumeInterceptor) registry.
                    getInterceptor("DEVICE_BASE_VOLUME");
            if (interceptor != null) {
                // After the device volume changes, the cached strategy's base volume is updated to
                // match. Errors there are swallowed and do not undo the change.
                interceptor.adjustVolume(volume);
                try {
                    ResponseStrategyVolume strategyVolume = CacheManager.getInstance().getByClass(ResponseStrategyVolume.class);
                    if (strategyVolume != null) {
                        strategyVolume.setBaseVolume(volume);
                        CacheManager.getInstance().saveByClass(ResponseStrategyVolume.class, strategyVolume);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getName() {
        return "DEVICE_BASE";
    }

    @Override
    public Type getType() {
        return ResponseBasicControl.class;
    }
}
