/*
 * Carries the depth switch setting as two flags, open and remind, which default to false until
 * set, along with a fixed command name that identifies this command.
 */
package com.allezo.yxf.bean.iot;

/**
 * @Description 电量感应开关
 */
public class ResponseDepthSwitch implements IPayload {

    /**
     * Being static and final, this name can be read without an instance and cannot be changed at
     * run time.
     */
    public final static String COMMAND_NAME = "DEPTH_SWITCH";

    /**
     * isOpen : true
     * isRemind : true
     */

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


    @Override
    public String toString() {
        // Prints both flags, so the logged text shows the switch state in full.
        return "ResponseDepthSwitch{" +
                "isOpen=" + isOpen +
                ", isRemind=" + isRemind +
                '}';
    }
}
