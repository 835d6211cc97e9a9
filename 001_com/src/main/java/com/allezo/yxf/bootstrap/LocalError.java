/*
 * Client-side error codes, each paired with a message; the public fields are not final, so they
 * can be reassigned.
 */
package com.allezo.yxf.bootstrap;

/**
 * response local error
 */
public enum LocalError {
    APPID_NOT_EXIST(-300001, "应用信息不存在"),
    SYSTEM_KEY_EMPTY(-4000003, "设备唯一编码不能为空"),
    UUID_EMPTY(-101001, "deviceUUid isEmpty"),
    TEMPLATE_EMPTY(-2, "请求首页模板数据为空");

    public int code;
    public String message;

    LocalError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
