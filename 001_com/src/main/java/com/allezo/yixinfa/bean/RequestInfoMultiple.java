/*
 * Flattens device status from four parts into one payload: network, storage and memory, volume,
 * and location. The constructor copies values from whichever parts are given and leaves defaults
 * for the rest. Only primitives and Strings are copied, so later changes to the source parts do
 * not affect this object. The fields repeat those of RequestInfoNet and RequestInfoSpace instead
 * of nesting them, so the serialized form is one flat object.
 */
package com.allezo.yixinfa.bean;

/**
 * As a RequestInfo it is also an IPayload and can be sent through Command.setDataObj.
 */
public class RequestInfoMultiple extends RequestInfo{
    //IP信息
    private String currentMac;//查找终端绑定的MAC地址
    private String ip;//终端IP地址
    private String network;

    //空间状态
    private long rom;//存储空间大小
    private long romUsable;//存储空间可用
    private long availMem;//运行内存可用
    private long totalMem;//运行内存总量
    private boolean lowMemory;//是否内存不足

    //系统设置
    private int volume;//音量设置值

    //gps定位
    private double latitude;
    private double longitude;

    /**
     * Any of the four parts may be null; each null part leaves its fields at their defaults.
     */
    public RequestInfoMultiple(RequestInfoNet net, RequestInfoSpace space, RequestInfoVolume volume, RequestInfoLocation location) {
        // All three network values come from one part object, so they always describe the same
        // snapshot.
        if (net != null) {
            this.currentMac = net.getCurrentMac();
            this.ip = net.getIp();
            this.network = net.getNetwork();
        }
        // Storage and memory figures are copied as given, with no unit change and no check between
        // them.
        if (space != null) {
            this.rom = space.getRom();
            this.romUsable = space.getRomUsable();
            this.availMem = space.getAvailMem();
            this.totalMem = space.getTotalMem();
            this.lowMemory = space.isLowMemory();
        }
        // When the volume part is null, volume reads 0, which looks the same as a real setting of
        // 0.
        if (volume != null) {
            this.volume = volume.getVolume();
        }
        // When location is null, both coordinates read 0.0, which looks the same as a real reading
        // at that point.
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public long getTotalMem() {
        return totalMem;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isLowMemory() {
        return lowMemory;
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

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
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

    public void setTotalMem(long totalMem) {
        this.totalMem = totalMem;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
