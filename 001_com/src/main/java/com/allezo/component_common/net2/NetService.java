/*
 * Contract for HTTP requests: a blocking call without a body, a blocking call with a body, and an
 * asynchronous call that reports back through ResultCallback.
 */
package com.allezo.component_common.net2;

import androidx.collection.ArrayMap;

public interface NetService {
    HttpResponse request(String url, ArrayMap<String, String> headers);

    HttpResponse requestWithBody(String url, String body, ArrayMap<String, String> headers);

    void requestAsync(final String url, final ArrayMap<String, String> headers, final ResultCallback callback);
}
