package com.aliyun.alink.linkkit.api;

import com.aliyun.alink.linksdk.tools.AError;

// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the player calls; see LinkKit.

public interface ILinkKitConnectListener {
    void onError(AError aError);

    void onInitDone(Object data);
}
