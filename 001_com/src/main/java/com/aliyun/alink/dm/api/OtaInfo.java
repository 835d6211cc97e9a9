/*
 * Holds OTA package details and, in toString, serialises all public fields to JSON with fastjson.
 */
package com.aliyun.alink.dm.api;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class OtaInfo {
    public String version;
    public int isDiff;
    public int size;
    public String md5;
    public String url;
    public Map extData;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
