/*
 * Reports the self-start settings that apply after a manual exit: a time limit held as text, an
 * interval and an on/off flag. All three are read and written through plain accessors. The int and
 * the boolean read 0 and false when never set.
 */
package com.allezo.yxf.bean.iot;

/**
 * @Description 人为退出播放器操作上传
 */
public class RequestSelfStartup implements IPayload {

    private String artificialExitDuration;//人为退出时限
    private int duration;//间隔时长
    private boolean isOpen;//是否开启人为退出

    public String getArtificialExitDuration() {
        return artificialExitDuration;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setArtificialExitDuration(String artificialExitDuration) {
        this.artificialExitDuration = artificialExitDuration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
