/*
 * Holds one screen number, which reads -1 until setScreenNumber stores a value.
 */
package com.allezo.yixinfa.bean;

public class ResponseScreenNumber implements IPayload {

    private int screenNumber = -1;

    public int getScreenNumber() {
        return screenNumber;
    }

    public void setScreenNumber(int screenNumber) {
        this.screenNumber = screenNumber;
    }
}
