/*
 * Payload with the number of bound screens. It starts at -1, so a value that was never set reads
 * as -1 rather than 0.
 */
package com.allezo.yxf.bean.iot;

/**
 * 绑定屏幕数量响应
 */
public class ResponseScreenNumber implements IPayload {
    private int screenNumber = -1;// 屏幕数量

    public int getScreenNumber() {
        return screenNumber;
    }

    public void setScreenNumber(int screenNumber) {
        this.screenNumber = screenNumber;
    }
}
