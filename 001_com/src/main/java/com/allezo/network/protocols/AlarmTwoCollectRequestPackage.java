/*
 * Extends the first-phase alarm body with a list of call records, so Gson serializes the inherited
 * four keys and calling-infos together in one object.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlarmTwoCollectRequestPackage extends AlarmOneCollectRequestPackage{

    @SerializedName("calling-infos")
    private List<CallingInfoBean> callingInfos;//	List<CallingInfo>	通话记录

    public List<CallingInfoBean> getCallingInfos() {
        return callingInfos;
    }

    public void setCallingInfos(List<CallingInfoBean> callingInfos) {
        this.callingInfos = callingInfos;
    }

    /**
     * One call entry; both fields stay strings, so any number parsing is left to the caller.
     */
    public static class CallingInfoBean {

        @SerializedName(value = "call-phone")
        private String callPhone; //	String	呼叫电话
        private String duration; //	String	通话时长

        public String getCallPhone() {
            return callPhone;
        }

        public String getDuration() {
            return duration;
        }

        public void setCallPhone(String callPhone) {
            this.callPhone = callPhone;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }
}
