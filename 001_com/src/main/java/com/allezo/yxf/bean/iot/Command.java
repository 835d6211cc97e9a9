/*
 * Message envelope with ids, a command name, type, timestamp and version, plus a data payload kept
 * as a Gson JsonElement so that any IPayload can be attached without Command knowing its type.
 * setDataObj turns a payload into that tree and returns this for chaining. The copy constructor
 * duplicates the envelope without its payload.
 */
package com.allezo.yxf.bean.iot;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class Command {

    private long bizId;
    private String bizName;
    private String command;
    private long id;
    private int remote;
    private long timestamp;
    private String traceId;
    private int type;
    private String uuid;
    private String version;
    private long bizBatchId;
    /**
     * Kept as an untyped JSON tree, so turning it back into a payload class is left to whoever
     * reads it.
     */
    private JsonElement data;

    /**
     * Leaves every field at its default: zero numbers and null strings and data.
     */
    public Command() {
    }


    public long getBizBatchId() {
        return bizBatchId;
    }

    public long getBizId() {
        return bizId;
    }

    public String getBizName() {
        return bizName;
    }

    public String getCommand() {
        return command;
    }

    public JsonElement getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    public int getRemote() {
        return remote;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public void setBizBatchId(long bizBatchId) {
        this.bizBatchId = bizBatchId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
    /**
     * Builds a new Gson on each call, which serialises the payload's fields under their own names;
     * a null payload gives JsonNull rather than null.
     */
    public Command setDataObj(IPayload data) {
        Gson gson = new Gson();
        this.data = gson.toJsonTree(data);
        return this;
    }
    public void setId(long id) {
        this.id = id;
    }

    public void setRemote(int remote) {
        this.remote = remote;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // data prints through JsonElement.toString, so it appears as JSON text.
        return "Command{" +
                "bizId=" + bizId +
                ", bizName='" + bizName + '\'' +
                ", command='" + command + '\'' +
                ", id=" + id +
                ", remote=" + remote +
                ", timestamp=" + timestamp +
                ", traceId='" + traceId + '\'' +
                ", type=" + type +
                ", uuid='" + uuid + '\'' +
                ", version='" + version + '\'' +
                ", bizBatchId=" + bizBatchId +
                ", data=" + data +
                '}';
    }

    /**
     * Copies eleven of the twelve fields. data is not copied and stays null until setData or
     * setDataObj is called, and a null argument throws NullPointerException.
     */
    public Command(Command command) {
        this.bizId = command.bizId;
        this.bizName = command.bizName;
        this.command = command.command;
        this.id = command.id;
        this.remote = command.remote;
        this.timestamp = command.timestamp;
        this.traceId = command.traceId;
        this.type = command.type;
        this.uuid = command.uuid;
        this.version = command.version;
        this.bizBatchId = command.bizBatchId;
    }
}
