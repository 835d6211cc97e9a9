/*
 * Holds a timed-pause setting: an open flag, a pause flag and a pause length in seconds that
 * defaults to 180.
 */
package com.allezo.yixinfa.bean;

public class ResponseLxiMT implements IPayload {
    /**
     * {
     * open:true | false 默认为不开启
     * pause:true | false
     * duration:// 如果pause==true,则该字段有意义，单位是s
     * }
     */

    private boolean isOpen = false;
    private boolean isPause = false;
    private int duration = 180;

    /**
     * Returns the pause length in milliseconds when pause is set, else -1; with the default 180 s,
     * a paused payload gives 180000.
     */
    public int getDelayMillis() {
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
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the field.
     */
    public void setPause(Boolean pause) {
        isPause = pause;
    }
}
