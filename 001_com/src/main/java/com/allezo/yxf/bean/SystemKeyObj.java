/*
 * A Serializable holder for device identifiers (wifi MAC, ethernet MAC, serial and IMEI) together
 * with a time in milliseconds, with plain getters and setters.
 */
package com.allezo.yxf.bean;

import java.io.Serializable;

/**
 * Every field is a String or a long, so Java serialization can write the whole object.
 */
public class SystemKeyObj implements Serializable {
    private String wifiMac;
    private String ethernetMac;
    private String serial;
    private String imei;
    //系统时间
    private long timeMillis;

    /**
     * The only constructor and it needs every value; there is no no-arg constructor. Nothing here
     * checks the strings, so null or empty identifiers are kept exactly as given.
     */
    public SystemKeyObj(String wifiMac, String ethernetMac, String serial, String imei, long timeMillis) {
        this.wifiMac = wifiMac;
        this.ethernetMac = ethernetMac;
        this.serial = serial;
        this.imei = imei;
        this.timeMillis = timeMillis;
    }

    public String getEthernetMac() {
        return ethernetMac;
    }

    public String getImei() {
        return imei;
    }

    public String getSerial() {
        return serial;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setEthernetMac(String ethernetMac) {
        this.ethernetMac = ethernetMac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }
}
