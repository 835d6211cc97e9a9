package com.allezo.component_mqtt;

/**
 * Per-process holders of the MQTT implementation and of the listener it reports to.
 */
public class IotConfig {
    public static Mqtt mqtt;
    public static MqttCallback listener;

    public static void setMqtt(Mqtt mqtt) {
        IotConfig.mqtt = mqtt;
    }

    public static void setListener(MqttCallback listener) {
        IotConfig.listener = listener;
    }
}
