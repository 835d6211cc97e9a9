/*
 * Payload of an alarm on/off message: an action type, an issue time and a list of schedule
 * entries, each an ObjBean from this package. Because it is an IPayload, Command.setDataObj can
 * turn it into message data.
 */
package com.allezo.yixinfa.alarm;

import com.allezo.yixinfa.bean.IPayload;

import java.util.List;

public class ResponseAlarmOnOff implements IPayload{

    /**
     * actionType : common
     * issuedTime : 1530845131890
     * obj : [{"actionType":"build","id":327,"isGroup":false,"isSwitch":true,"startMillisecond":"100","startTime":"09:16:10","stopMillisecond":"100","stopTime":"1:29:10","timeQuantum":"","weekdays":["0","1","2","3","4","5","6"]},{"actionType":"build","id":328,"isGroup":false,"isSwitch":true,"startMillisecond":"100","startTime":"12:00:00","stopMillisecond":"100","stopTime":"13:00:00","timeQuantum":"","weekdays":["0","1","2","3","4","5","6"]}]
     */

    private String actionType;
    private long issuedTime;
    /**
     * The list is null until it is set, so check for null before iterating. Each element is one
     * schedule entry that can be copied independently with ObjBean.clone.
     */
    private List<ObjBean> obj;

    public String getActionType() {
        return actionType;
    }

    public long getIssuedTime() {
        return issuedTime;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setIssuedTime(long issuedTime) {
        this.issuedTime = issuedTime;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

}
