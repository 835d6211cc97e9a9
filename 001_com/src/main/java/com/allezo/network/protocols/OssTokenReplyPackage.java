/*
 * Holds the storage credentials from an OssTokenReply: key id, key secret and security token, plus
 * expiration, bucket, region and path. Only the three credential fields carry @SerializedName with
 * hyphenated keys; the other four use their own field names as keys.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

public class OssTokenReplyPackage {

    @SerializedName("security-token")
    private String securitytoken;
    @SerializedName("access-key-secret")
    private String accesskeysecret;
    @SerializedName("access-key-id")
    private String accesskeyid;
    /**
     * A primitive long, so a reply without expiration reads as 0.
     */
    private long expiration;
    private String bucket;
    /**
     * Bucket, region and path come back as separate strings; nothing here joins them into one
     * location.
     */
    private String region;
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

    /**
     * Lists all seven fields in declaration order; strings go in single quotes, so a null one
     * shows as 'null', while expiration prints as a bare number.
     */
    @Override
    public String toString() {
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
