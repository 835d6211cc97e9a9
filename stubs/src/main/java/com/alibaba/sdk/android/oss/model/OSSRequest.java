package com.alibaba.sdk.android.oss.model;

// Stand-in for the Aliyun OSS Android SDK (not served): only the members the player calls; see OSSClient.

public class OSSRequest {
    public enum CRC64Config {
        NULL, YES, NO
    }

    private CRC64Config crc64 = CRC64Config.NULL;

    public CRC64Config getCRC64() {
        return crc64;
    }

    public void setCRC64(CRC64Config crc64) {
        this.crc64 = crc64;
    }
}
