/*
 * Carries temporary storage credentials (a security token, an access key id and its secret)
 * together with an expiration, a bucket, a region and a path, filled by Gson from a JSON reply.
 * The three credential fields use hyphenated JSON keys, while expiration, bucket, region and path
 * use their field names.
 */
package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

public class OssTokenResponse {
    /**
     * No unit is shown here; the value is read under the key expiration and stays 0 when the JSON
     * omits it.
     */
    private long expiration;
    // 安全令牌
    @SerializedName("security-token")
    private String securitytoken;
    // accesskeysecret
    @SerializedName("access-key-secret")
    private String accesskeysecret;
    // accesskeyid
    @SerializedName("access-key-id")
    private String accesskeyid;
    // 存储桶
    private String bucket;
    // 区域
    private String region;
    // 路径
    private String path;

    public String getAccesskeyid() {
        return accesskeyid;
    }

    public String getAccesskeysecret() {
        return accesskeysecret;
    }

    public String getBucket() {
        return bucket;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getPath() {
        return path;
    }

    public String getRegion() {
        return region;
    }

    public String getSecuritytoken() {
        return securitytoken;
    }

    public void setAccesskeyid(String accesskeyid) {
        this.accesskeyid = accesskeyid;
    }

    public void setAccesskeysecret(String accesskeysecret) {
        this.accesskeysecret = accesskeysecret;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSecuritytoken(String securitytoken) {
        this.securitytoken = securitytoken;
    }

    @Override
    public String toString() {
        // Includes all seven fields in this order: token, secret, id, expiration, bucket, region
        // and path.
        return "OssTokenReplyPackage{" +
                "securitytoken='" + securitytoken + '\'' +
                ", accesskeysecret='" + accesskeysecret + '\'' +
                ", accesskeyid='" + accesskeyid + '\'' +
                ", expiration=" + expiration +
                ", bucket='" + bucket + '\'' +
                ", region='" + region + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
