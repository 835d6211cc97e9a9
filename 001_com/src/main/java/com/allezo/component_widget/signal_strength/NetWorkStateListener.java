package com.allezo.component_widget.signal_strength;

/**
 * Callbacks from the service; types are NetWorkStateConfig constants and levels are 0 to 4.
 */
public interface NetWorkStateListener {

    /**
     * 通知网络连接状态
     *
     * @param isConnect
     * @param connectType
     */
    void onConnectState(boolean isConnect, int connectType);

    /**
     * 通知信号强度
     *
     * @param networkType
     * @param strengthLevels
     */
    void onSignalStrength(int networkType, int strengthLevels);
}
