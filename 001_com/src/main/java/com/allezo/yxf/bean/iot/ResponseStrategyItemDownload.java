/*
 * Download strategy item adding a speed limit and a pre-download flag. It keeps its time slots in
 * timeQuantum, and the overridden getTimeQuantumNum and setTimeQuantumNum read and write that
 * field. As a result, the inherited timeQuantumNum array stays unset.
 */
package com.allezo.yxf.bean.iot;

/**
 * 下载策略项
 */
public class ResponseStrategyItemDownload extends ResponseStrategyItem {
    private int[] timeQuantum;
    /**
     * Both this and preDownload are overwritten by ResponseStrategyDownload.getData on every read.
     */
    private int speed;//速度限制
    private boolean preDownload;//是否预下载

    public int getSpeed() {
        return speed;
    }

    @Override
    public int[] getTimeQuantumNum() {
        return timeQuantum;
    }

    public int[] getTimeQuantum() {
        return timeQuantum;
    }

    public boolean isPreDownload() {
        return preDownload;
    }

    public void setPreDownload(boolean preDownload) {
        this.preDownload = preDownload;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimeQuantum(int[] timeQuantum) {
        this.timeQuantum = timeQuantum;
    }

    @Override
    public void setTimeQuantumNum(int[] timeQuantum) {
        this.timeQuantum = timeQuantum;
    }

    /**
     * Prints only speed, not the time slots or the pre-download flag.
     */
    @Override
    public String toString() {
        return "ResponseStrategyItemDownload{" +
                "speed=" + speed +
                '}';
    }
}
