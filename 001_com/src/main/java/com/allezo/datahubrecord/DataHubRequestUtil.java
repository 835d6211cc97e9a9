/*
 * Builds what a shard upload needs: the resource path and full URL for a topic, and a header map.
 * The map's Authorization value is a signature made with the access key over that path and the
 * other headers.
 */
package com.allezo.datahubrecord;

import androidx.collection.ArrayMap;

import com.allezo.datahubrecord.util.EncodeUtils;
import com.allezo.datahubrecord.util.SignUtils;
import com.allezo.datahubrecord.util.WDateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Map;

/**
 * 请求工具类，生成请求URL、头部等信息
 */
final class DataHubRequestUtil {

    /**
     * For project "p" and topic "t" this gives "/projects/p/topics/t/shards"; names are inserted
     * unescaped.
     */
    static String buildShardsPath(String projectName, String topicName){
        return  "/projects/" + projectName + "/topics/" + topicName + "/shards";
    }

    /**
     * Plain concatenation: an endpoint ending in '/' yields a double slash before "projects".
     */
    static String concatUrl(String endpoint,String shardsPath) {
        return endpoint + shardsPath;
    }

    static ArrayMap<String, String> buildHeaders(String accessId, String accessKey, String resourcePath, int contentLength) {
        return createHeaders(accessId, accessKey, resourcePath, contentLength);
    }

    /**
     * 创建头部信息
     */
    private static ArrayMap<String, String> createHeaders(String accessId, String accessKey, String resourcePath, int contentLength) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("User-Agent", "JavaSDK Revision:9aee8f4 Version:2.9.2-public JavaVersion:1.8.0_152-release");
        headers.put("x-datahub-client-version", "1.1");
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Accept-Encoding", "gzip");
        headers.put("Connection", "close");
        // Date and Content-Length go in before signing because buildAuthorization reads this map.
        // Content-Length must be the UTF-8 byte count of the body.
        headers.put("Date", WDateUtils.formatRfcDate(new Date()) + " GMT");
        headers.put("Content-Length", String.valueOf(contentLength));
        String auth = null;
        try {
            auth = buildAuthorization(accessId, accessKey, resourcePath, headers);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If signing throws, the map is returned without Authorization. The header is added after
        // signing, so it never enters the signed string.
        if (auth != null) {
            headers.put("Authorization", auth);
        }
        return headers;
    }

    private static String buildAuthorization(String accessId, String accessKey, String resourcePath, Map<String, String> headers) throws UnsupportedEncodingException {
        final String DATAHUB_PREFIX = "x-datahub-";
        final String DATAHUB = "DATAHUB";
        // The path is URL-decoded before signing, so an encoded name such as "a%20b" is signed as
        // "a b".
        resourcePath = URLDecoder.decode(resourcePath,"UTF-8");
        String stringToSign = SignUtils.buildStringToSign(resourcePath, headers, DATAHUB_PREFIX);
        byte[] secretDataReal = accessKey.getBytes();
        byte[] signatureHmacSha1 = SignUtils.sign(stringToSign.getBytes(), secretDataReal);
        return DATAHUB + " " + accessId + ":" + EncodeUtils.encode(signatureHmacSha1).trim();
    }
}
