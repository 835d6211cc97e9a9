/*
 * Payload that enables or pauses real-time updates. It turns a pause length in seconds into a
 * delay in milliseconds for callers.
 */
package com.allezo.yxf.bean.iot;

/**
 * 实时更新 数据支持
 */
public class ResponseLxiMT implements IPayload {
    private boolean isOpen = false; //是否启用
    private boolean isPause = false;//是否暂停 false不暂停
    private int duration = 180;//暂停时间 秒为单位

    /**
     * With isPause true and the default duration of 180, this returns 180000. When not paused it
     * returns -1. A duration above 2147483 seconds overflows int.
     */
    public int getDelayMillis() {
        //根据返回的暂停时间  设置延迟时间
        if (isPause) {
            return duration * 1000;
        }
        return -1;
    }

    public int getDuration() {
        return duration;
    }

    public boolean getOpen() {
        return isOpen;
    }

    public boolean getPause() {
        return isPause;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * The Boolean argument is unboxed, so passing null throws NullPointerException.
     */
    public void setPause(Boolean paused) {
        isPause = paused;
    }
}
