/*
 * Payload for switching screens. The mode and screen id are nullable Integers, and two helpers
 * turn them into plain values without null checks at the caller.
 */
package com.allezo.yxf.bean.iot;

/**
 * 屏幕切换接口响应
 */
public class ResponseSwitchScreen implements IPayload {
    private Integer screenDisplayMode; //显示模式 2为多屏
    private Integer screenDisplayScreenId;

    public Integer getScreenDisplayMode() {
        return screenDisplayMode;
    }

    public Integer getScreenDisplayScreenId() {
        return screenDisplayScreenId;
    }

    /**
     * A null or non-positive id maps to 0. For example, -3 gives 0 and 5 gives 5.
     */
    public int getScreenId() {
        return screenDisplayScreenId != null && screenDisplayScreenId > 0 ? screenDisplayScreenId : 0;
    }

    /**
     * The null check comes first because == 2 unboxes the Integer. Only mode 2 counts as
     * multi-screen.
     */
    public boolean isSupportMultiple() {
        return screenDisplayMode != null && screenDisplayMode == 2;
    }

    public void setScreenDisplayMode(Integer screenDisplayMode) {
        this.screenDisplayMode = screenDisplayMode;
    }

    public void setScreenDisplayScreenId(Integer screenDisplayScreenId) {
        this.screenDisplayScreenId = screenDisplayScreenId;
    }
}
