/*
 * Extends AdItem with a list of scheduling entries read from "ad-timer-beans"; GetAdReplyPackage
 * holds such items in its timer list. Each AdtimerbeansBean binds one schedule row of the reply,
 * with hyphenated keys, and is plain data with no logic of its own. Times arrive as strings in
 * several forms side by side, so code that plays these ads must choose which form to parse.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AtTimeAdItem extends AdItem {

    /**
     * Null when the reply lacks the key; the getter hands back this same list.
     */
    @SerializedName("ad-timer-beans")
    private List<AdtimerbeansBean> adtimerbeans;

    public List<AdtimerbeansBean> getAdtimerbeans() {
        return adtimerbeans;
    }

    public void setAdtimerbeans(List<AdtimerbeansBean> adtimerbeans) {
        this.adtimerbeans = adtimerbeans;
    }

    /**
     * Implements Serializable, and every field is a String, an int or an ArrayList of String, so a
     * whole entry can go through Java object serialization.
     */
    public static class AdtimerbeansBean implements Serializable{
        @SerializedName("action-type")
        private String actiontype;
        /**
         * Like the other int fields here, this is 0 when its key is absent, which cannot be told
         * apart from a real 0.
         */
        @SerializedName("ad-id")
        private int adid;
        @SerializedName("create-time")
        private String createtime;
        @SerializedName("create-time-str")
        private String createtimestr;
        @SerializedName("device-id")
        private int deviceid;
        /**
         * The JSON key "id" lands in idX; renaming the field without keeping the annotation would
         * break the mapping.
         */
        @SerializedName("id")
        private int idX;
        @SerializedName("play-times")
        private int playtimes;
        /**
         * Start and stop each appear twice, as a millisecond string and a time string; nothing
         * here keeps the two in step.
         */
        @SerializedName("start-millisecond")
        private String startmillisecond;
        @SerializedName("start-time")
        private String starttime;
        @SerializedName("stop-millisecond")
        private String stopmillisecond;
        @SerializedName("stop-time")
        private String stoptime;
        @SerializedName("time-quantum")
        private String timequantum;
        /**
         * Declared as ArrayList so Gson builds that concrete type; the setter also demands an
         * ArrayList while the getter exposes it as List.
         */
        @SerializedName("time-quantum-json")
        private ArrayList<String> timequantumjson;
        @SerializedName("update-time")
        private String updatetime;

        public String getActiontype() {
            return actiontype;
        }

        public int getAdid() {
            return adid;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getCreatetimestr() {
            return createtimestr;
        }

        public int getDeviceid() {
            return deviceid;
        }

        public int getIdX() {
            return idX;
        }

        public int getPlaytimes() {
            return playtimes;
        }

        public String getStartmillisecond() {
            return startmillisecond;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getStopmillisecond() {
            return stopmillisecond;
        }

        public String getStoptime() {
            return stoptime;
        }

        public String getTimequantum() {
            return timequantum;
        }

        /**
         * Returns the stored list, not a copy.
         */
        public List<String> getTimequantumjson() {
            return timequantumjson;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public void setAdid(int adid) {
            this.adid = adid;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setCreatetimestr(String createtimestr) {
            this.createtimestr = createtimestr;
        }

        public void setDeviceid(int deviceid) {
            this.deviceid = deviceid;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public void setPlaytimes(int playtimes) {
            this.playtimes = playtimes;
        }

        public void setStartmillisecond(String startmillisecond) {
            this.startmillisecond = startmillisecond;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setStopmillisecond(String stopmillisecond) {
            this.stopmillisecond = stopmillisecond;
        }

        public void setStoptime(String stoptime) {
            this.stoptime = stoptime;
        }

        public void setTimequantum(String timequantum) {
            this.timequantum = timequantum;
        }

        public void setTimequantumjson(ArrayList<String> timequantumjson) {
            this.timequantumjson = timequantumjson;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }
    }
}
