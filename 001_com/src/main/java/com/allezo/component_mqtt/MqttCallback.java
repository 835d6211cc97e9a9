package com.allezo.component_mqtt;

/**
 * In-process hooks of the MQTT service (IotConfig.listener). onReceive returns true when the
 * message was consumed, so it is not passed on to the client's receive listener.
 */
public interface MqttCallback {
    void onConnected(Mqtt mqtt);

    boolean onReceive(Mqtt mqtt, String topic, String msg);

    void onSend(Mqtt mqtt, String topic, String msg);

    void onSent(Mqtt mqtt, String topic, String msg, boolean isSuccess);

    void onServiceStartCommand();

    void onStartConnect(Mqtt mqtt);
}
