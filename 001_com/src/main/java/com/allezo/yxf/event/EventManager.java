/*
 * Turns activity from several sources into event broadcasts of class name, method name, argument
 * text and return text, all sent through the application held by AdDispatchManager. Dynamic
 * proxies wrap DeviceCommands and an MQTT callback, so each call first runs on the real object and
 * is then reported. A media-player error listener and the OkHttp client's logger report directly.
 * Events raised while that application reference is null are dropped.
 */
package com.allezo.yxf.event;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.net2.NetService;
import com.allezo.component_common.net2.OkHttpNetRequest;
import com.allezo.component_mqtt.Mqtt;
import com.allezo.component_widget.vdo.IMediaPlayerCompat;
import com.allezo.yxf.controller.DeviceCommands;
import com.allezo.yxf.bootstrap.AdDispatchManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class EventManager {
    // 发送事件
    private static void sendEventBroadcast(String className, String methodName, String args, String returnObjStr) {
        Intent eventIntent = new Intent(EventBroadcastReceiver.ACTION_EVENT);
        Bundle bundle = new Bundle();
        bundle.putString(EventBroadcastReceiver.CLASS_NAME_KEY, className);
        bundle.putString(EventBroadcastReceiver.METHOD_NAME_KEY, methodName);
        bundle.putString(EventBroadcastReceiver.ARGS_KEY, args);
        bundle.putString(EventBroadcastReceiver.RETURN_OBJ_STR_KEY, returnObjStr);
        eventIntent.putExtra(EventBroadcastReceiver.DATA_KEY, bundle);
        // No broadcast is sent if the application has not been set yet.
        Application application = AdDispatchManager.getInstance().application;
        if (application != null) {
            application.sendBroadcast(eventIntent);
        }
    }

    public static void registerOfflineListener() {
        NetService netService = ComponentHub.getInstance().getRequestClient();
        if (netService instanceof OkHttpNetRequest) {
            OkHttpNetRequest okHttpNetRequest = (OkHttpNetRequest) netService;
            // Each HTTP log message travels in the class-name field, with the other three fields
            // empty.
            okHttpNetRequest.setLogger(msg -> sendEventBroadcast(msg, "", "", ""));
        }
    }

    /**
     * Callback with empty bodies whose onReceive returns false; it serves as the proxy's target,
     * so MQTT callbacks get reported without side effects.
     */
    private static class SimpleIotListener implements com.allezo.component_mqtt.MqttCallback {

        @Override
        public void onConnected(Mqtt mqtt) {

        }

        @Override
        public boolean onReceive(Mqtt mqtt, String topic, String msg) {
            return false;
        }

        @Override
        public void onSend(Mqtt mqtt, String topic, String msg) {

        }

        @Override
        public void onSent(Mqtt mqtt, String topic, String msg, boolean isSuccess) {

        }

        @Override
        public void onServiceStartCommand() {

        }

        @Override
        public void onStartConnect(Mqtt mqtt) {

        }
    }


    // 代理事件

    private static class EventLoggingProxy<T> extends ProxyInvocationHandler<T> {
        public EventLoggingProxy(T target) {
            super(target);
        }

        @Override
        public void onEvent(String className, String methodName, String args, String returnObjStr) {
            // The target's onSend has already run by now; only its broadcast is skipped.
            if ("onSend".equals(methodName)) {
                return;
            }
            sendEventBroadcast(className, methodName, args, returnObjStr);
        }
    }

    public static IMediaPlayerCompat.OnErrorListener errorListener() {
        return new IMediaPlayerCompat.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayerCompat mp, int what, int extra) {
                String className;
                if (mp == null) {
                    className = "";
                } else {
                    className = mp.getClass().getSimpleName();
                }
                // Labels are added to the numbers, e.g. what 1 and extra -38 are sent as "what :
                // 1" and "extra : -38".
                sendEventBroadcast(className, "onError", "what : " + what, "extra : " + extra);
                return false;
            }
        };
    }

    /**
     * Every DeviceCommands call on the returned proxy runs on commands, and then its name,
     * arguments and result text are broadcast.
     */
    public static DeviceCommands newControllerProxy(DeviceCommands commands) {
        EventLoggingProxy<DeviceCommands> eventLoggingProxy = new EventLoggingProxy<>(commands);
        return eventLoggingProxy.newProxy(DeviceCommands.class);
    }

    /**
     * Calls on the returned callback reach SimpleIotListener and are broadcast, except onSend;
     * onReceive yields false.
     */
    public static com.allezo.component_mqtt.MqttCallback newIotListenerProxy() {
        EventLoggingProxy<com.allezo.component_mqtt.MqttCallback> eventLoggingProxy = new EventLoggingProxy<>(new SimpleIotListener());
        return eventLoggingProxy.newProxy(com.allezo.component_mqtt.MqttCallback.class);
    }

    /**
     * Forwards each proxy call to target, then gives onEvent the target's simple class name, the
     * method name, Arrays.toString of the arguments and the result's toString, or empty text for
     * null or void.
     */
    private static abstract class ProxyInvocationHandler<T> implements InvocationHandler {
        public static final String TAG = ProxyInvocationHandler.class.getSimpleName();
        private T target;

        public ProxyInvocationHandler(T target) {
            this.target = target;
        }

        public T newProxy(Class c) {
            // The proxy implements only the given interface; the unchecked cast relies on T being
            // that interface.
            return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (target != null) {
                // If the target throws, Method.invoke wraps it in InvocationTargetException and
                // onEvent is skipped for that call.
                Object returnObj = method.invoke(target, args);
                // For methods without parameters args is null, so the argument text is "null".
                onEvent(target.getClass().getSimpleName(), method.getName(), Arrays.toString(args), returnObj == null ? "" : returnObj.toString());
                return returnObj;
            }
            // With no target, nothing is invoked or reported and the proxy returns null.
            return null;
        }

        public abstract void onEvent(String className, String methodName, String args, String returnObjStr);
    }
}
