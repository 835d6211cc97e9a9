package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

// Stand-in for the Aliyun OSS Android SDK (not served): only the members the player calls; see OSSClient.

public interface OSSCredentialProvider {
    OSSFederationToken getFederationToken() throws ClientException;
}
