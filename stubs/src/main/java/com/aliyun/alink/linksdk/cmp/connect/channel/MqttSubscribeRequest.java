package com.aliyun.alink.linksdk.cmp.connect.channel;

import com.aliyun.alink.linksdk.cmp.core.base.ARequest;

// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the player calls; see LinkKit.

public class MqttSubscribeRequest extends ARequest {
    public String topic;
    /** true subscribes, false unsubscribes. */
    public boolean isSubscribe = true;
    public int qos = 0;
}
