package com.aliyun.alink.linksdk.channel.core.persistent.mqtt;

// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the player calls; see LinkKit.

public class MqttConfigure {
    /** Whether the broker drops the session (subscriptions, queued messages) when the device disconnects. */
    public static boolean cleanSession = true;
}
