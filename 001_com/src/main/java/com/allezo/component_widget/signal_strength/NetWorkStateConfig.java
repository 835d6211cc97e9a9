/*
 * Integer codes for the kind of network, passed as type arguments to NetWorkStateListener and
 * stored in SignalStrengthCache.
 */
package com.allezo.component_widget.signal_strength;

public class NetWorkStateConfig {

    /**
     * Wifi
     */
    public static final int WIFI_NETWORK = 1;

    /**
     * 移动网络
     */
    public static final int MOBILE_NETWORK = 2;

    /**
     * 未知
     */
    public static final int UNKNOW_NETWORK = 3;
}
