/*
 * Envelope for a timed power on/off message, with the same header names as Command: command, uuid
 * and timestamp. Unlike Command, data is typed as ResponseAlarmOnOff instead of a raw JsonElement.
 * A JSON mapper can therefore fill in the schedule entries directly, with no second conversion
 * step.
 */
package com.allezo.yixinfa.alarm;

/**
 * 定时开关机 Bean
 */
public class TimingSwitcher  {

    /**
     * command : alarm.on_off
     * uuid : 96BD2459C8BF58441DB7808BCD82DCE1
     * timestamp : 1530857507255
     * data : {"actionType":"common","issuedTime":1530845131890,"obj":[{"actionType":"build","id":327,"isGroup":false,"isSwitch":true,"startMillisecond":"100","startTime":"09:16:10","stopMillisecond":"100","stopTime":"1:29:10","timeQuantum":"","weekdays":["0","1","2","3","4","5","6"]},{"actionType":"build","id":328,"isGroup":false,"isSwitch":true,"startMillisecond":"100","startTime":"12:00:00","stopMillisecond":"100","stopTime":"13:00:00","timeQuantum":"","weekdays":["0","1","2","3","4","5","6"]}]}
     */

    private String command;
    private String uuid;
    private long timestamp;
    /**
     * The nested payload is null until it is set; its obj list can itself be null.
     */
    private ResponseAlarmOnOff data;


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
