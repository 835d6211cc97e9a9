package com.alibaba.sdk.android.oss.common.auth;

// Stand-in for the Aliyun OSS Android SDK (not served): only the members the player calls; see OSSClient.

/** Temporary (STS) credentials: access key id, access key secret and security token. */
public class OSSFederationToken {
    private final String tempAK;
    private final String tempSK;
    private final String securityToken;

    public OSSFederationToken(String tempAK, String tempSK, String securityToken) {
        this.tempAK = tempAK;
        this.tempSK = tempSK;
        this.securityToken = securityToken;
    }

    public String getTempAK() {
        return tempAK;
    }

    public String getTempSK() {
        return tempSK;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
