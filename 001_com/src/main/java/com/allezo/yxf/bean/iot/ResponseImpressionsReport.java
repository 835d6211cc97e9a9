/*
 * Payload that turns timed reporting of play records on or off and carries a duration in the same
 * message. Until they are set, the flag is false and the duration is 0.
 */
package com.allezo.yxf.bean.iot;

/**
 * 播控上报返回
 */
public class ResponseImpressionsReport implements IPayload {
    private int duration;//临时上报的时间
    private boolean isOpen;// 是开启还是关闭定时上报

    public int getDuration() {
        return duration;
    }

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
