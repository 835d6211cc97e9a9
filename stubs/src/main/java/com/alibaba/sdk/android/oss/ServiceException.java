package com.alibaba.sdk.android.oss;

// Stand-in for the Aliyun OSS Android SDK (not served): only the members the player calls; see OSSClient.

/** An error reply from OSS. */
public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
