/*
 * Maps the convenience get and post calls of the HTTP client interface onto one abstract
 * sendRequest that subclasses implement.
 */
package com.allezo.common.net;

import androidx.collection.ArrayMap;

public abstract class BasicNetRequest implements HttpClient {
    protected NetClient client;

    enum Method {
        GET,
        POST
    }

    @Override
    public void post(String url, ArrayMap<String, String> params,
                  HttpCallback httpCallback) {
        // Headers are always null from these shortcuts, and only this post overload passes form
        // parameters; the other two send neither.
        sendRequest(Method.POST, url, null, params, httpCallback);
    }

    @Override
    public void get(String url, HttpCallback httpCallback) {
        sendRequest(Method.GET, url, null, null, httpCallback);
    }

    @Override
    public void post(String url, HttpCallback httpCallback) {
        sendRequest(Method.POST, url, null, null, httpCallback);
    }

    /**
     * The subclass does the actual transport and callback dispatch, so it must accept null headers
     * and null params.
     */
    public abstract void sendRequest(Method method, String url,
                                        ArrayMap<String, String> headers, ArrayMap<String, String> params, HttpCallback httpCallback);
}
