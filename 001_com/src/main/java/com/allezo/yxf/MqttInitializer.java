/*
 * Chooses an MQTT implementation at runtime and registers it with IotConfig. Each candidate class
 * is loaded by name through reflection and built with a Context constructor. The second name is
 * tried only when the first yields null. If both fail, IotConfig is left untouched.
 */
package com.allezo.yxf;

import android.app.Application;
import android.content.Context;

import com.allezo.component_mqtt.IotConfig;
import com.allezo.component_mqtt.Mqtt;

import app.log.Logger;

import java.lang.reflect.Constructor;

public class MqttInitializer {


    public static void initMqtt(Application application) {
        // Order matters: the first class wins whenever it loads and constructs.
        Mqtt mqtt = createMqttImpl(application, "com.allezo.component_mqtt.aliyun.AlinkImp");
        if (mqtt == null) {
            Logger.warn("获取阿里的mqtt实例为空了，获取华为的");
            mqtt = createMqttImpl(application, "com.allezo.mqtt_huawei.HuaWeiImp");
        }
        if (mqtt == null) {
            Logger.warn("获取华为的mqtt实例也为空了");
            return;
        }
        // Reached only with a non-null instance, so IotConfig never receives null from here.
        IotConfig.setMqtt(mqtt);

    }

    private static Mqtt createMqttImpl(Application application, String imp) {
        try {
            // The class must exist and declare a single-Context constructor, and the object it
            // builds must be a Mqtt. Any exception on this path, including a failed cast, is
            // logged and turns into a null return.
            Class<?> aClass = Class.forName(imp);
            //获取参数为 Context 的构造函数
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(Context.class);
            //将构造函数的权限设置为可以访问
            declaredConstructor.setAccessible(true);
            Object o = declaredConstructor.newInstance(application);
            return (Mqtt) o;
        } catch (Exception e) {
            Logger.error("获取mqtt实例报错" + imp, e);
        }
        return null;
    }

}
