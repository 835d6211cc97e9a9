package com.allezo.yxf.bean;

/**
 * The server's reply envelope: a code (0 means success), a message and the typed payload.
 */
public class Result<T> {
    private int code;
    private String message;
    private T payload;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getPayload() {
        return payload;
    }
}
