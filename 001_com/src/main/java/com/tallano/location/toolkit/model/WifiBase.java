/*
 * Shared fields for a Wi-Fi access point, with empty strings and zeros as defaults.
 */
package com.tallano.location.toolkit.model;

public class WifiBase extends SignalBase {
    public String macAddress;
    public String ssid;
    public int frequency;
    public int channel;

    public WifiBase(){
        macAddress = "";
        ssid = "";
        frequency = 0;
        channel = 0;
    }
}
