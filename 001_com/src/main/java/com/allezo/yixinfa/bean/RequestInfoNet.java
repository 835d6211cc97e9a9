/*
 * Network part of device status: the bound MAC address, the IP and a network string.
 * RequestInfoMultiple copies all three.
 */
package com.allezo.yixinfa.bean;

/**
 * It can also be sent on its own, since RequestInfo is an IPayload.
 */
public class RequestInfoNet extends RequestInfo{
    private String currentMac;//查找终端绑定的MAC地址
    private String ip;//终端IP地址
    private String network;

    public String getCurrentMac() {
        return currentMac;
    }

    public String getIp() {
        return ip;
    }

    public String getNetwork() {
        return network;
    }

    public void setCurrentMac(String currentMac) {
        this.currentMac = currentMac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
