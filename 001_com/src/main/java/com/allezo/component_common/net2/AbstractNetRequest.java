package com.allezo.component_common.net2;

import androidx.collection.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Maps the {@link NetService} calls onto one request method of the subclass. The map given to
 * request/requestAsync holds the form parameters (YxfNet puts its JSON under "payload"), sent as
 * a url-encoded POST body; requestWithBody posts the body as given, with the map as headers.
 */
public abstract class AbstractNetRequest implements NetService {
    protected final ExecutorService executor = Executors.newCachedThreadPool();

    protected enum Method {
        GET,
        POST
    }

    @Override
    public HttpResponse request(String url, ArrayMap<String, String> params) {
        return doRequest(url, Method.POST, null, formBody(params));
    }

    @Override
    public HttpResponse requestWithBody(String url, String body, ArrayMap<String, String> headers) {
        return doRequest(url, Method.POST, headers, body);
    }

    @Override
    public void requestAsync(String url, ArrayMap<String, String> params, ResultCallback callback) {
        doRequestAsync(url, Method.POST, null, formBody(params), callback);
    }

    protected abstract HttpResponse doRequest(String url, Method method, ArrayMap<String, String> headers, String body);

    protected abstract void doRequestAsync(String url, Method method, ArrayMap<String, String> headers, String body, ResultCallback callback);

    /**
     * For example {payload={"a":1}} gives "payload=%7B%22a%22%3A1%7D"; null or empty gives null.
     */
    static String formBody(ArrayMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < params.size(); i++) {
                if (i > 0) sb.append('&');
                sb.append(URLEncoder.encode(params.keyAt(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.valueAt(i), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
