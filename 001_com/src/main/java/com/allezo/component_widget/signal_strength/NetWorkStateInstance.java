/*
 * Turns connection and signal-strength events into a drawable id and hands it to the abstract
 * update method. onConnectState reads the last level from SignalStrengthCache, while
 * onSignalStrength uses the level it is given. Both pick the wifi or the mobile icon set by
 * network type, and show the empty wifi icon for UNKNOW_NETWORK. A type code outside the three
 * NetWorkStateConfig values produces no update. Subclasses supply update; WifiSlotViewHelper uses
 * it to post the icon to the main thread.
 */
package com.allezo.component_widget.signal_strength;

import android.content.Context;

import com.allezo.component_widget.R;

public abstract class NetWorkStateInstance implements NetWorkStateListener {
    private Context context;

    public NetWorkStateInstance(Context context) {
        this.context = context;
    }

    /**
     * WifiRssiReceiver produces levels 0 to 4, so for example 2 gives ic_wifi_two, while 0 or any
     * value out of range gives the empty icon.
     */
    public int getWifiIcoId(final int level) {
        switch (level) {
            case 1:
                return R.drawable.ic_wifi_one;
            case 2:
                return R.drawable.ic_wifi_two;
            case 3:
                return R.drawable.ic_wifi_three;
            case 4:
                return R.drawable.ic_wifi_full;
            default:
                return R.drawable.ic_wifi_null;
        }
    }

    /**
     * Maps a 0 to 4 mobile level to an icon; levels 1 to 4 step up to full and anything else,
     * including 0, shows the empty icon.
     */
    public int getMobileIcoId(final int level) {
        switch (level) {
            case 1:
                return R.drawable.ic_4g_one;
            case 2:
                return R.drawable.ic_4g_two;
            case 3:
                return R.drawable.ic_4g_three;
            case 4:
                return R.drawable.ic_4g_full;
            default:
                return R.drawable.ic_4g_null;
        }
    }

    @Override
    public void onConnectState(boolean isConnect, int connectType) {
        // The level comes from the cache, not from a new reading. If nothing was saved yet, the
        // cache returns 0 and the empty icon of that set is shown.
        switch (connectType) {
            case NetWorkStateConfig.WIFI_NETWORK://wifi 网络
                showToast("当前WiFi连接可用 ");
                update(getWifiIcoId(SignalStrengthCache.getSignalStrength(context)));
                break;
            case NetWorkStateConfig.MOBILE_NETWORK://移动网络
                showToast("当前移动网络连接可用 ");
                update(getMobileIcoId(SignalStrengthCache.getSignalStrength(context)));
                break;
            case NetWorkStateConfig.UNKNOW_NETWORK://未知网络:没有连接
                update(R.drawable.ic_wifi_null);
                showToast("当前没有网络连接，请确保你已经打开网络 ");
                break;
        }
    }

    @Override
    public void onSignalStrength(int networkType, int strengthLevels) {
        // strengthLevels is expected in 0 to 4, which is what the service and the cache produce;
        // any value outside that range falls to the empty icon.
        switch (networkType) {
            case NetWorkStateConfig.WIFI_NETWORK://wifi 网络
                update(getWifiIcoId(strengthLevels));
                break;
            case NetWorkStateConfig.MOBILE_NETWORK://移动网络
                update(getMobileIcoId(strengthLevels));
                break;
            case NetWorkStateConfig.UNKNOW_NETWORK://未知网络:没有连接
                update(R.drawable.ic_wifi_null);
                break;
        }
    }

    /**
     * 更新 Icon
     *
     * @param iconId
     */
    public abstract void update(int iconId);

    private void showToast(final String msg) {
    }
}
