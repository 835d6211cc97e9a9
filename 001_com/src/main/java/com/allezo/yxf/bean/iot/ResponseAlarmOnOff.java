/*
 * Carries the device alarm switches: whether the depth switch is on and whether it reminds. It
 * also holds an action type, a list of ObjBean entries and an issued time, all stored and returned
 * unchanged. The booleans and the long default to false and 0, and the object fields default to
 * null.
 */
package com.allezo.yxf.bean.iot;

import java.util.List;

/**
 * @Description 设备异常机制开关，是否打开通知提醒
 */
public class ResponseAlarmOnOff implements IPayload{

    /**
     * depthSwitchIsOpen : true
     * depthSwitchIsRemind : true
     */

    private boolean depthSwitchIsOpen;
    private boolean depthSwitchIsRemind;
    private String actionType;
    private List<ObjBean> obj;
    private long issuedTime;

    public String getActionType() {
        return actionType;
    }

    public long getIssuedTime() {
        return issuedTime;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public boolean isDepthSwitchIsOpen() {
        return depthSwitchIsOpen;
    }

    public boolean isDepthSwitchIsRemind() {
        return depthSwitchIsRemind;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setDepthSwitchIsOpen(boolean depthSwitchIsOpen) {
        this.depthSwitchIsOpen = depthSwitchIsOpen;
    }

    public void setDepthSwitchIsRemind(boolean depthSwitchIsRemind) {
        this.depthSwitchIsRemind = depthSwitchIsRemind;
    }

    public void setIssuedTime(long issuedTime) {
        this.issuedTime = issuedTime;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        // Prints the action type, the list and the issued time, but neither switch flag. Log lines
        // built from this text therefore don't show whether the switch is open or reminding.
        return "ResponseAlarmOnOff{" +
                "actionType='" + actionType + '\'' +
                ", obj=" + obj +
                ", issuedTime=" + issuedTime +
                '}';
    }
}
