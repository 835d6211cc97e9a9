/*
 * Storage and memory part of device status: total and usable storage, total and available memory,
 * and a low-memory flag. RequestInfoMultiple copies all five values. The numbers are stored as
 * given, with no unit conversion and no check that a usable amount stays within its total.
 */
package com.allezo.yixinfa.bean;

public class RequestInfoSpace extends RequestInfo{
    private long rom;//存储空间大小
    private long romUsable;//存储空间可用

    private long availMem;//运行内存可用
    private long totalMem;//运行内存总量
    /**
     * This flag is set on its own and is not derived from availMem or totalMem.
     */
    private boolean lowMemory;//是否内存不足

    public long getAvailMem() {
        return availMem;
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

    public boolean isLowMemory() {
        return lowMemory;
    }

    public void setAvailMem(long availMem) {
        this.availMem = availMem;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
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
}
