/*
 * Payload that carries a time zone string, a timestamp and two boolean switches, one named open
 * and one named reset time.
 */
package com.allezo.yxf.bean.iot;

/**
 * 时区校准实体类
 */

public class DeviceTimeZone implements IPayload{
    /**
     * The accessors drop the is prefix: setOpen and isOpen use isOpen, and setResetTime and
     * isResetTime use isResetTime.
     */
    private boolean isOpen;
    private boolean isResetTime;
    private String timeZone;
    private long timestamp;

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setResetTime(boolean resetTime) {
        isResetTime = resetTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isResetTime() {
        return isResetTime;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
