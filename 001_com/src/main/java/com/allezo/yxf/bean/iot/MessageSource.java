/*
 * Message origin; remote() gives the integer code that the builders in this package write into a
 * Command's remote field.
 */
package com.allezo.yxf.bean.iot;

public enum  MessageSource {
    // 来源,1：后端系统，2：Android设备
    SERVER(1),
    ANDROID(2),;

    private int remote;
    MessageSource(int remote){
        this.remote = remote;
    }

    public int remote() {
        return remote;
    }
}
