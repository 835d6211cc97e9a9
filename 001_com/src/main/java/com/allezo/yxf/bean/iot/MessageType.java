/*
 * Message kinds with the integer codes that type() writes into a Command; the builders shown here
 * all use NOTIFY.
 */
package com.allezo.yxf.bean.iot;

public enum  MessageType {

    REQUEST(1), // 请求类型
    RESPONSE(2), // 响应类型
    NOTIFY(3), // 通知类型
    ;



    private int type;
    MessageType(int type){
        this.type = type;
    }

    public int type() {
        return type;
    }
}
