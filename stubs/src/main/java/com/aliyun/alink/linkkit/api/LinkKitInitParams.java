package com.aliyun.alink.linkkit.api;

import com.aliyun.alink.dm.api.DeviceInfo;

import java.util.Map;

// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the player calls; see LinkKit.

public class LinkKitInitParams {
    public DeviceInfo deviceInfo;
    /** Initial thing-model property values (kept; the stand-in has no thing model). */
    public Map<String, Object> propertyValues;
    public IoTMqttClientConfig mqttClientConfig;
}
