package com.allezo.component_mqtt;

/**
 * Implemented by an Mqtt that can hand a stored message back to the client's receive listener.
 */
public interface ClientTransportListener {
    void transport2Client(String payload);
}
