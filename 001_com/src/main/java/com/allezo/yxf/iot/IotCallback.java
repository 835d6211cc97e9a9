package com.allezo.yxf.iot;

/**
 * Reports whether an operation succeeded, along with a message.
 */
public interface IotCallback {
    void onResult(boolean isSuccess, String msg);
}
