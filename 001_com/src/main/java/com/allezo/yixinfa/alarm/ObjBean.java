/*
 * Holds one entry of a timed power on/off schedule, as listed in ResponseAlarmOnOff. Start and
 * stop values, the time quantum and the weekdays are all kept as strings, so any parsing happens
 * in the code that reads them. Two public long fields sit beside the bean properties for
 * millisecond values. clone gives a fully independent copy by writing the object through Java
 * serialization and reading it back.
 */
package com.allezo.yixinfa.alarm;

import com.allezo.common.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Every field type must stay serializable, because clone copies through ObjectOutputStream and
 * fails on anything that is not.
 */
public class ObjBean implements Serializable{
    private String actionType;
    private boolean fromExtends;
    private int id;
    private boolean isGroup;
    private boolean isSwitch;
    private String startMillisecond;
    private String startTime;
    private String stopMillisecond;
    private String stopTime;
    private String timeQuantum;
    /**
     * Day entries are strings, not ints; the sample in ResponseAlarmOnOff lists "0" through "6".
     */
    private String[] weekdays;

    public String getActionType() {
        return actionType;
    }

    public int getId() {
        return id;
    }

    public String getStartMillisecond() {
        return startMillisecond;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopMillisecond() {
        return stopMillisecond;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getTimeQuantum() {
        return timeQuantum;
    }

    public String[] getWeekdays() {
        return weekdays;
    }

    public boolean isFromExtends() {
        return fromExtends;
    }

    public boolean isIsGroup() {
        return isGroup;
    }

    public boolean isIsSwitch() {
        return isSwitch;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setFromExtends(boolean fromExtends) {
        this.fromExtends = fromExtends;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public void setIsSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public void setStartMillisecond(String startMillisecond) {
        this.startMillisecond = startMillisecond;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStopMillisecond(String stopMillisecond) {
        this.stopMillisecond = stopMillisecond;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public void setTimeQuantum(String timeQuantum) {
        this.timeQuantum = timeQuantum;
    }

    public void setWeekdays(String[] weekdays) {
        this.weekdays = weekdays;
    }
    /**
     * These are public, have no accessors and are set by nothing in this class, so they stay 0
     * until other code assigns them. They are not transient, so clone copies them.
     */
    public long startTimeMillis;
    public long stopTimeMillis;


    /**
     * The object is written into an in-memory buffer and a new instance is read back, so the copy
     * shares neither the weekdays array nor any other reference with this object. Cloneable and
     * super.clone are not used. If an IOException or ClassNotFoundException is thrown, the stack
     * trace is printed and null is returned, so callers must check the result.
     */
    @Override
    protected ObjBean clone() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        ObjBean newObj = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(this);
            byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            newObj = (ObjBean) objectInputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // This runs on both success and failure; a stream that was never created is still null
            // when it reaches the close call.
            CommonUtils.close(objectOutputStream);
            CommonUtils.close((Closeable) objectInputStream);
        }
        // This is null if either catch branch ran.
        return newObj;
    }
}
