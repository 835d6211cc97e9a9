/*
 * Envelope for a timed switch message: a uuid, a command name, a timestamp and the main content as
 * a ResponseAlarmOnOff. All fields start as null or 0 and have no checks.
 */
package com.allezo.yxf.bean.iot;

public class TimingSwitcher {
    private String uuid;
    private String command;
    private long timestamp;

    /**
     * Stays null until setData is called, so getData callers must handle null.
     */
    private ResponseAlarmOnOff data;//主要的数据内容

    public String getCommand() {
        return command;
    }

    public ResponseAlarmOnOff getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setData(ResponseAlarmOnOff data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


}
