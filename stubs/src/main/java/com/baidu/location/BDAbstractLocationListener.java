package com.baidu.location;

// Stand-in for the Baidu location SDK (not served): only the members BaiduLocationProvider calls; see LocationClient.

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
