package com.aliyun.alink.linksdk.cmp.connect.channel;

import com.aliyun.alink.linksdk.cmp.core.base.ARequest;

// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the player calls; see LinkKit.

public class MqttPublishRequest extends ARequest {
    public String topic;
    /** A String (sent as UTF-8) or byte[]. */
    public Object payloadObj;
    public int qos = 0;
    public boolean isRPC = false;
}
