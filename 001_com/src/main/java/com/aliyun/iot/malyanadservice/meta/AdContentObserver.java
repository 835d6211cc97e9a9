/*
 * Callback receiving a status code, AD_CONTENT_READY or AD_CONTENT_ERROR, and a message.
 */
package com.aliyun.iot.malyanadservice.meta;

public interface AdContentObserver {

    public int AD_CONTENT_READY = 1;
    public int AD_CONTENT_ERROR = -1;
    public void onContentStatusChanged(int code, String message);
}
