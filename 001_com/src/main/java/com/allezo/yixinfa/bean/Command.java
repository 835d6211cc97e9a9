/*
 * Message envelope for traffic between the server and the device. It holds routing metadata
 * (command name, uuid, timestamp, sender, message kind, id, business ids) and a data field with
 * the payload as a Gson JSON tree. setDataObj turns an IPayload bean into that tree and returns
 * this, so calls can be chained. The copy constructor copies every metadata field but leaves data
 * null, so the copy starts with the same header and no payload.
 */
package com.allezo.yixinfa.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class Command {
    private int bizBatchId;//业务终端下添加待执行的业务请求总批数

    public int getBizBatchId() {
        return bizBatchId;
    }

    public void setBizBatchId(int bizBatchId) {
        this.bizBatchId = bizBatchId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }
    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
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

    /**
     * The codes match MessageSource.remote(): 1 for server, 2 for Android.
     */
    public int getRemote() {
        return remote;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * The codes match MessageType.type(): 1 request, 2 response, 3 notify.
     */
    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    /**
     * The bean is converted at call time, so later changes to it do not alter the stored tree. A
     * null payload becomes a JSON null element, not a Java null.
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

    public Command() {}

    /**
     * c must not be null. Every field except data is copied, including bizBatchId.
     */
    public Command(Command c) {
        this.bizId = c.bizId;
        this.bizName = c.bizName;
        this.command = c.command;
        this.id = c.id;
        this.remote = c.remote;
        this.timestamp = c.timestamp;
        this.traceId = c.traceId;
        this.type = c.type;
        this.uuid = c.uuid;
        this.version = c.version;
        this.bizBatchId = c.bizBatchId;
    }


    /**
     * command : screen.start
     * bizId : 1
     * bizName : player
     * uuid : 9C27B122A188440E8615F58BCB583F75
     * timestamp : 1496369894766
     * remote : 1
     * type : 1
     * traceId :
     * version :
     * id : 1496369894766
     * data : {"deviceNo":"0123456789","deviceType":1,"deviceModel":"test","bestRegion":"","latitude":0,"longitude":90,"deviceSystem":"android","brandName":"rockchip","version":"","terminalIp":"/192.168.212.11","macAddress":"123123","host":""}
     */

    private int bizId;
    private String bizName;
    private String command; //命令名称
    private String uuid; //请求UUID
    private long timestamp;//请求时间戳
    private int remote; //发起方 1 服务 2 Android 3 Web
    private int type; //描述消息类型， 1 请求 2 响应 3 通知
    private String traceId; //链路追踪码
    private String version; //版本
    private long id; //消息ID， 用于端对端消息投递的唯一性
    /**
     * This is an untyped tree, so the envelope can be read without knowing the payload class; the
     * reader then maps it to the concrete bean.
     */
    private JsonElement data; //数据包

}
