package com.alibaba.sdk.android.oss.model;

// Stand-in for the Aliyun OSS Android SDK (not served): only the members the player calls; see OSSClient.

public class ResumableUploadResult {
    private final String location;

    public ResumableUploadResult(String location) {
        this.location = location;
    }

    /** The URL of the uploaded object. */
    public String getLocation() {
        return location;
    }
}
