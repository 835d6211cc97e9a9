/*
 * Extends the static device report with values that change while the device runs: total and
 * available memory, total and usable storage, volume, network type, IP address, time zone and
 * current MAC. The constructor only passes the location on to RequestInfoStatic, so every added
 * field starts at 0 or null and stays so until its setter is called.
 */
package com.allezo.yxf.bean.iot;

/**
 * des 动态上：根据启动上报情况动态更改
 */

public class RequestInfoDynamic extends RequestInfoStatic {


    /**
     * totalMem : 0
     * availMem : 0
     * rom : 0
     * romUsable : 0
     * volume : 0
     * network : "string"
     * ip : "string"
     * timezone : "string"
     * currentMac : "string"
     */

    private long totalMem;
    /**
     * No unit is fixed by this class; memory and storage values are stored as given.
     */
    private long availMem;
    private long rom;
    private long romUsable;
    private int volume;
    private String network;
    private String ip;
    private String timezone;
    private String currentMac;

    /**
     * The parent reads the system and firmware version strings from Build at construction, so
     * longitude and latitude are the only values taken here.
     */
    public RequestInfoDynamic(double longitude, double latitude) {
        super(longitude, latitude);
    }


    public long getAvailMem() {
        return availMem;
    }

    public String getCurrentMac() {
        return currentMac;
    }

    public String getIp() {
        return ip;
    }

    public String getNetwork() {
        return network;
    }

    public long getRom() {
        return rom;
    }

    public long getRomUsable() {
        return romUsable;
    }

    public String getTimezone() {
        return timezone;
    }

    public long getTotalMem() {
        return totalMem;
    }

    public int getVolume() {
        return volume;
    }

    public void setAvailMem(long availMem) {
        this.availMem = availMem;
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

    public void setRom(long rom) {
        this.rom = rom;
    }

    public void setRomUsable(long romUsable) {
        this.romUsable = romUsable;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTotalMem(long totalMem) {
        this.totalMem = totalMem;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
