/*
 * Keeps one pending Command per command name in IotMessageStore and drops stale copies by
 * timestamp. onMessage stores a command, onRemove deletes it, and flushPending replays every
 * stored entry to the client through the transport of IotConfig.mqtt.
 */
package com.allezo.yxf.iot;

import com.allezo.component_mqtt.ClientTransportListener;
import com.allezo.component_mqtt.IotConfig;
import com.allezo.component_mqtt.Mqtt;
import com.allezo.yxf.bean.iot.Command;

import java.util.Set;

public class MqttMessageHandler {

    public MqttMessageHandler(ProcessIotListener listener) {
    }

    public void onMessage(String topic, String msg) {
        Command command = CommandParser.parseCommand(msg);
        if (command == null) {
            return;
        }
        String key = command.getCommand();

        // The stored copy wins unless the incoming one is strictly newer. For example, with a
        // stored timestamp of 1000, an incoming 1000 is ignored and an incoming 1001 replaces it.
        Command offlineMsg = IotMessageStore.getOfflineMsg(key);
        if (offlineMsg != null) {
            long time = offlineMsg.getTimestamp();
            long remoteTime = command.getTimestamp();
            if (time >= remoteTime) {
                return;
            }
        }
        IotMessageStore.saveOfflineMsg(key, command);
    }

    /**
     * Deletes by command name, so whatever version is stored under that name is removed, whatever
     * its timestamp.
     */
    public void onRemove(String topic, String msg){
        Command command = CommandParser.parseCommand(msg);
        if(command == null){
            return;
        }
        IotMessageStore.removeOfflineMsg(command.getCommand());
    }

    /**
     * Entries are replayed but not removed, so a later call sends them again. Nothing is sent
     * unless IotConfig.mqtt also implements ClientTransportListener.
     */
    public void flushPending() {
        Set<String> pendingMessages = IotMessageStore.getOfflineMsgs();
        if (pendingMessages == null || pendingMessages.isEmpty()) {
            return;
        }
        for(String msg:pendingMessages){
            // Skip entries that do not parse as commands.
            Command command = CommandParser.parseCommand(msg);
            if (command == null) {
                continue;
            }
            Mqtt mqtt = IotConfig.mqtt;
            if (mqtt != null && mqtt instanceof ClientTransportListener) {
                ((ClientTransportListener) mqtt).transport2Client(msg);
            }
        }
    }
}
