/*
 * Pairs a MAC address with a network type. The three constants name the type strings for netType,
 * but nothing checks that netType holds one of them.
 */
package com.allezo.yixinfa.bean;

public class MacAddressBean {
    /**
     * 以太网类型
     */
    public static final String NET_TYPE_ETHERNET = "ethernet";

    /**
     * wifi网络类型
     */
    public static final String NET_TYPE_WIFI = "wifi";
    /**
     * 移动网络类型
     */
    public static final String NET_TYPE_MOBILE = "mobile";
    public String macAddress;
    public String netType;

    @Override
    public String toString() {
        return "MacAddressBean{" +
                "macAddress='" + macAddress + '\'' +
                ", netType=" + netType +
                '}';
    }

}
