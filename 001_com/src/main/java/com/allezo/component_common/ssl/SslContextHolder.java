/*
 * Wraps an SSLContext for the named protocol, initialised with the given trust managers and with
 * no key managers or random source passed, so the provider's defaults apply. It hands out that
 * context's socket factory. The constructor throws if the protocol is unknown or initialisation
 * fails.
 */
package com.allezo.component_common.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 持有 ssl 上下文
 */
public class SslContextHolder {
    private final SSLContext sslContext;

    public SslContextHolder(String protocol, TrustManager... trustManagers) throws NoSuchAlgorithmException, KeyManagementException {
        sslContext = SSLContext.getInstance(protocol);
        sslContext.init(null, trustManagers, null);
    }

    public final SSLSocketFactory getSocketFactory() {
        return sslContext == null ? null : sslContext.getSocketFactory();
    }
}
