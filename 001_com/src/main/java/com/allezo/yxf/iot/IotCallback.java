package com.allezo.yxf.iot;

/**
 * Reports a change of the MQTT connection, along with a message.
 */
public interface IotCallback {
    void onConnectChanged(boolean isConnected, String msg);
}
