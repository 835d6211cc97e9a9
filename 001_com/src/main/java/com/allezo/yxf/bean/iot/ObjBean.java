/*
 * Holds one timed action: a time window given both as text parts (hour and minute strings,
 * weekdays, an action type) and as two epoch-millisecond bounds, plus group and switch flags. The
 * text fields are only read and written through getters and setters, while toString shows just the
 * two millisecond bounds as local date-times. clone makes an independent copy by writing the
 * object through Java serialization and reading it back, which is why the class is Serializable.
 */
package com.allezo.yxf.bean.iot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.concurrent.AppInstallUtils;

public class ObjBean implements Serializable {

    private int id;
    /**
     * The four string parts split this text into hour and minute values, so a window of 8:30 to
     * 9:00 is stored as "8", "30", "9" and "0".
     */
    private String timeQuantum; // 时间区间 "8点半~9点", hour => 点， min => 分
    private String startTime; // 8
    private String stopTime; // 9
    private String startMillisecond; // 30
    private String stopMillisecond; // 0
    private String[] weekdays; // 星期
    private String actionType; // 动作类型
    private boolean fromExtends;  // 是否从 extents节点，平铺而来
    /**
     * Public epoch-millisecond bounds, set by the two-long constructor and read by toString; they
     * are separate from the text fields, and nothing in this class keeps the two forms in step.
     */
    public long startTimeMillis;
    public long stopTimeMillis;
    private boolean isGroup;
    private boolean isSwitch;

    public ObjBean() {
    }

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


    @Override
    public String toString() {
        // A new formatter is made on each call, and the JVM's default time zone decides the shown
        // time; in a zone at UTC+8, a value of 0 shows the hour as 08.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "ObjBean{" +
                "startTimeMillis=" + sdf.format(new Date(startTimeMillis)) +
                ", stopTimeMillis=" + sdf.format(new Date(stopTimeMillis)) +
                '}';
    }

    public static SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Sets only the two millisecond bounds; every text field and weekdays stay null and both flags
     * stay false.
     */
    public ObjBean(long start, long stop) {
        startTimeMillis = start;
        stopTimeMillis = stop;
    }

    /**
     * 通过序列化做深拷贝，失败时返回 null
     */
    @Override
    protected ObjBean clone() {
        // Stays null if writing or reading throws, so callers of clone must handle a null result.
        ObjBean objBean = null;
        ObjectOutputStream oos = null;
        ByteArrayOutputStream bos = null;
        ObjectInputStream ois = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // Serialization copies every non-static field, the weekdays array included, so the
            // copy shares no array with this object; the static simpleDateFormat is not written.
            oos.writeObject(this);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            objBean = (ObjBean) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Only the two object streams are closed; closing a ByteArrayOutputStream or
            // ByteArrayInputStream has no effect.
            AppInstallUtils.closeQuietly(oos);
            AppInstallUtils.closeQuietly(ois);
        }

        return objBean;
    }
}
