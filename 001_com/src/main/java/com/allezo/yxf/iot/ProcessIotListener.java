/*
 * MQTT callback that feeds received messages into the inherited command dispatch and keeps the
 * MQTT instance current, while MqttMessageHandler and CommandFallback manage offline messages.
 * Each callback does its own work first, then forwards onConnected, onReceive, onSent and
 * onStartConnect to the proxy when one was given; onSend and onServiceStartCommand are not
 * forwarded.
 */
package com.allezo.yxf.iot;

import android.app.Application;

import com.allezo.component_mqtt.Mqtt;
import com.allezo.component_mqtt.MqttCallback;

public final class ProcessIotListener extends IotMessageReceiver implements MqttCallback {
    private MqttCallback proxy;

    public ProcessIotListener(Application application) {
        super(application);
    }

    public ProcessIotListener(Application application, MqttCallback proxy) {
        super(application);
        this.proxy = proxy;
    }

    /**
     * Created once the superclass constructor has finished, before any callback can run.
     */
    final MqttMessageHandler offlineMsg = new MqttMessageHandler(this);

    @Override
    public void onConnected(Mqtt mqtt) {
        updateIotInstance(mqtt);
        CommandFallback.handleUnreachable(mqtt);
        if (proxy != null) {
            proxy.onConnected(mqtt);
        }
    }

    @Override
    public boolean onReceive(Mqtt mqtt, String topic, String content) {
        offlineMsg.onMessage(topic, content);

        updateIotInstance(mqtt);
        boolean onBaseReceive = onBaseReceive(topic, content);
        if (proxy != null) {
            proxy.onReceive(mqtt, topic, content);
        }
        // The proxy's return value is ignored; only the local dispatch decides the result.
        return onBaseReceive;
    }

    @Override
    public void onSend(Mqtt mqtt, String topic, String msg) {
        updateIotInstance(mqtt);
        offlineMsg.onRemove(topic, msg);
    }

    @Override
    public void onSent(Mqtt mqtt, String topic, String msg, boolean isSuccess) {
        updateIotInstance(mqtt);
        // 发送失败的数据需要缓存
        if (!isSuccess) {
            CommandFallback.storeOffline(topic, msg);
        }
        if (proxy != null) {
            proxy.onSent(mqtt, topic, msg, isSuccess);
        }
    }

    @Override
    public void onServiceStartCommand() {
        offlineMsg.flushPending();
    }

    @Override
    public void onStartConnect(Mqtt mqtt) {
        if (proxy != null) {
            proxy.onStartConnect(mqtt);
        }
    }

}
