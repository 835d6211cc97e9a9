/*
 * Restart setting bean: an on/off flag and a long duration, both stored as given. setDuration's
 * parameter has a different name but sets the same duration field.
 */
package com.allezo.yixinfa.bean;

public class SettingRestart implements IPayload {

    /**
     * 重启配置
     */

    private boolean isOpen;
    private long duration;

    public long getDuration() {
        return duration;
    }

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setDuration(long delayAutoRestartSwitchTime) {
        this.duration = delayAutoRestartSwitchTime;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
