package com.alibaba.sdk.android.oss;

// Stand-in for the Aliyun OSS Android SDK (not served): only the members the player calls; see OSSClient.

/** A local or network failure (no reply from OSS). */
public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
