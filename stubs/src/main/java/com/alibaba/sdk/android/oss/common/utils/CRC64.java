package com.alibaba.sdk.android.oss.common.utils;

// Stand-in for the Aliyun OSS Android SDK (not served): only the members the player calls; see OSSClient.

/** CRC-64/ECMA-182 as OSS computes it (reflected, polynomial 0xC96C5795D7870F42, initial and final value all ones). */
public class CRC64 {
    private static final long POLY = 0xC96C5795D7870F42L;
    private static final long[] TABLE = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            long crc = n;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) == 1 ? (crc >>> 1) ^ POLY : crc >>> 1;
            }
            TABLE[n] = crc;
        }
    }

    private long value = 0;

    public void update(byte[] b, int len) {
        update(b, 0, len);
    }

    public void update(byte[] b, int off, int len) {
        long crc = ~value;
        for (int i = off; i < off + len; i++) {
            crc = TABLE[(int) ((crc ^ b[i]) & 0xff)] ^ (crc >>> 8);
        }
        value = ~crc;
    }

    public long getValue() {
        return value;
    }
}
