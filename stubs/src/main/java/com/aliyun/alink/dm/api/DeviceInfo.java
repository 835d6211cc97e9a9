package com.aliyun.alink.dm.api;

// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the player calls; see LinkKit.

public class DeviceInfo {
    public String productKey;
    public String deviceName;
    public String deviceSecret;
}
