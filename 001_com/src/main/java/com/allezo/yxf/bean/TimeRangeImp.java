/*
 * A time window with start and stop strings, an interval and a play time. Gson fills it from
 * hyphenated keys, and it passes between components as a Parcelable or Serializable. contains,
 * startDate and stopDate forward unchanged to the TimeRange interface defaults, and this class
 * supplies the formatter through getDateFormat. Parceling writes and reads the four fields in one
 * fixed order.
 */
package com.allezo.yxf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allezo.component_dispatch.bean.TimeRange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeRangeImp implements TimeRange, Parcelable, Serializable {
    /**
     * Static, so it is not part of the serialized or parceled state. It yields a cached formatter
     * only on a thread where set has been called.
     */
    public static final ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<>();
    @SerializedName("start-time")
    private String startTime;

    @SerializedName("stop-time")
    private String stopTime;

    @SerializedName("interval-time")
    private int intervalTime;

    @SerializedName("play-time")
    private int playTime;

    public TimeRangeImp() {
    }

    public static SimpleDateFormat getThreadLocalDateFormat() {
        // With nothing stored for the thread, a fresh "HH:mm:ss" formatter is returned on each
        // call and not saved; a value such as 08:30:00 fits that pattern. A stored formatter is
        // returned as is, whatever its pattern.
        SimpleDateFormat sdf = threadLocal.get();
        if (sdf == null) {
            return new SimpleDateFormat("HH:mm:ss");
        }
        return sdf;
    }

    @Override
    public boolean contains(Calendar calendar) {
        // Forwards to the TimeRange default implementation unchanged.
        return TimeRange.super.contains(calendar);
    }

    @Override
    public SimpleDateFormat getDateFormat() {
        // Every call goes through getThreadLocalDateFormat, so without a stored formatter each
        // call gets a new instance.
        return getThreadLocalDateFormat();
    }

    @Override
    public int getIntervalTime() {
        return intervalTime;
    }

    @Override
    public int getPlayTime() {
        return playTime;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public String getStopTime() {
        return stopTime;
    }

    /**
     * The order start, stop, interval, play must match writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.startTime = in.readString();
        this.stopTime = in.readString();
        this.intervalTime = in.readInt();
        this.playTime = in.readInt();
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    @Override
    public Date startDate() {
        return TimeRange.super.startDate();
    }

    @Override
    public Date stopDate() {
        return TimeRange.super.stopDate();
    }

    @Override
    public String toString() {
        // Leaves out intervalTime and playTime.
        return "TimeRangeImp{" +
                "startTime='" + startTime + '\'' +
                ", stopTime='" + stopTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the parcel layout that readFromParcel and the Parcel constructor read back.
        dest.writeString(this.startTime);
        dest.writeString(this.stopTime);
        dest.writeInt(this.intervalTime);
        dest.writeInt(this.playTime);
    }

    protected TimeRangeImp(Parcel in) {
        this.startTime = in.readString();
        this.stopTime = in.readString();
        this.intervalTime = in.readInt();
        this.playTime = in.readInt();
    }

    /**
     * The static CREATOR that Android uses to rebuild instances through the protected constructor.
     */
    public static final Creator<TimeRangeImp> CREATOR = new Creator<TimeRangeImp>() {
        @Override
        public TimeRangeImp createFromParcel(Parcel source) {
            return new TimeRangeImp(source);
        }

        @Override
        public TimeRangeImp[] newArray(int size) {
            return new TimeRangeImp[size];
        }
    };
}
