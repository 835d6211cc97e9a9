package com.alibaba.sdk.android.oss.callback;

// Stand-in for the Aliyun OSS Android SDK (not served): only the members the player calls; see OSSClient.

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
