/*
 * Bean for the DEPTH_SWITCH command payload with two flags, open and remind; both start false and
 * each getter returns what its setter stored.
 */
package com.allezo.yixinfa.bean;

public class ResponseDepthSwitch implements IPayload {

    public static final String COMMAND_NAME = "DEPTH_SWITCH";
    private boolean isOpen;
    private boolean isRemind;

    public boolean isIsOpen() {
        return isOpen;
    }

    public boolean isIsRemind() {
        return isRemind;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }
}
