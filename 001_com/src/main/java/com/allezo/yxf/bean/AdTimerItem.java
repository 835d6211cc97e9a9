/*
 * Describes one timed ad play rule as received in JSON: which ad and device it covers, a play
 * window given both as strings and as millisecond values, an action type, a play count, an
 * interval and a time-quantum list. Gson fills it by the hyphenated keys, and as a Parcelable it
 * can be passed between Android processes. writeToParcel, readFromParcel and the Parcel
 * constructor all follow one fixed order of fifteen fields, so adding or moving a field means
 * changing all three.
 */
package com.allezo.yxf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告定时播放对象
 **/
public class AdTimerItem implements Parcelable {
    @SerializedName("id")
    private int idX;                //序号
    @SerializedName("ad-id")
    private int adid;              //广告ID
    @SerializedName("device-id")
    private int deviceid;          //设备ID
    @SerializedName("time-quantum")
    private String timequantum;      //时间段
    @SerializedName("start-time")
    private String starttime;        //开始执行播放时间
    @SerializedName("stop-time")
    private String stoptime;         //结束执行播放时间
    /**
     * Both millisecond values are longs and travel through the parcel with writeLong and readLong;
     * reading either as an int would shift every later field.
     */
    @SerializedName("start-millisecond")
    private long startmillisecond;  //开始执行播放毫秒
    @SerializedName("stop-millisecond")
    private long stopmillisecond;   //结束执行播放毫秒
    @SerializedName("action-type")
    private String actiontype;       //行为类型

    @SerializedName("play-times")
    private int playtimes;              //播放次数
    @SerializedName("create-time-str")
    private String createtimestr;
    @SerializedName("update-time")
    private String updatetime;
    @SerializedName("create-time")
    private String createtime;
    /**
     * Declared as ArrayList so that the result of createStringArrayList can be assigned directly
     * when reading from a parcel; the getter widens it to List.
     */
    @SerializedName("time-quantum-json")
    private ArrayList<String> timequantumjson;
    @SerializedName("interval-time")
    private int intervalTime;// 轮播间隔时间 IntervalTime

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

    public int getIntervalTime() {
        return intervalTime;
    }

    public int getPlaytimes() {
        return playtimes;
    }

    public long getStartmillisecond() {
        return startmillisecond;
    }

    public String getStarttime() {
        return starttime;
    }

    public long getStopmillisecond() {
        return stopmillisecond;
    }

    public String getStoptime() {
        return stoptime;
    }

    public String getTimequantum() {
        return timequantum;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this item.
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

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setPlaytimes(int playtimes) {
        this.playtimes = playtimes;
    }

    public void setStartmillisecond(long startmillisecond) {
        this.startmillisecond = startmillisecond;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStopmillisecond(long stopmillisecond) {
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

    /**
     * Overwrites every field of an existing instance from a parcel, in the same order that
     * writeToParcel uses.
     */
    public void readFromParcel(Parcel in) {
        idX = in.readInt();
        adid = in.readInt();
        deviceid = in.readInt();
        timequantum = in.readString();
        starttime = in.readString();
        stoptime = in.readString();
        startmillisecond = in.readLong();
        stopmillisecond = in.readLong();
        actiontype = in.readString();
        playtimes = in.readInt();
        createtimestr = in.readString();
        updatetime = in.readString();
        createtime = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so an absent
        // list is still null after a round trip.
        timequantumjson = in.createStringArrayList();
        intervalTime = in.readInt();
    }

    /**
     * The order of these writes defines the parcel layout: three ints, three strings, two longs, a
     * string, an int, three strings, a string list and a final int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idX);
        dest.writeInt(adid);
        dest.writeInt(deviceid);
        dest.writeString(timequantum);
        dest.writeString(starttime);
        dest.writeString(stoptime);
        dest.writeLong(startmillisecond);
        dest.writeLong(stopmillisecond);
        dest.writeString(actiontype);
        dest.writeInt(playtimes);
        dest.writeString(createtimestr);
        dest.writeString(updatetime);
        dest.writeString(createtime);
        dest.writeStringList(timequantumjson);
        dest.writeInt(intervalTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AdTimerItem() {
    }

    /**
     * Performs the same reads as readFromParcel; CREATOR calls it to make new items.
     */
    protected AdTimerItem(Parcel in) {
        idX = in.readInt();
        adid = in.readInt();
        deviceid = in.readInt();
        timequantum = in.readString();
        starttime = in.readString();
        stoptime = in.readString();
        startmillisecond = in.readLong();
        stopmillisecond = in.readLong();
        actiontype = in.readString();
        playtimes = in.readInt();
        createtimestr = in.readString();
        updatetime = in.readString();
        createtime = in.readString();
        timequantumjson = in.createStringArrayList();
        intervalTime = in.readInt();
    }

    /**
     * Android rebuilds single items and arrays of this type through this object whenever they are
     * read from a Parcel.
     */
    public static final Creator<AdTimerItem> CREATOR = new Creator<AdTimerItem>() {
        @Override
        public AdTimerItem createFromParcel(Parcel in) {
            return new AdTimerItem(in);
        }

        @Override
        public AdTimerItem[] newArray(int size) {
            return new AdTimerItem[size];
        }
    };
}
