/*
 * Static hooks: IotClient passes the report topic and command JSON to storeOffline when a publish
 * fails with RemoteException.
 */
package com.allezo.yxf.iot;

import com.allezo.component_mqtt.Mqtt;

public class CommandFallback {
    public static void handleUnreachable(Mqtt mqtt) {
    }

    public static void storeOffline(String topic, String message) {
    }
}
