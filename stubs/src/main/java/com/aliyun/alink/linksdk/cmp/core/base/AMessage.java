package com.aliyun.alink.linksdk.cmp.core.base;

// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the player calls; see LinkKit.

public class AMessage {
    public Object data;
}
