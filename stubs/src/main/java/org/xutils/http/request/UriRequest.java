package org.xutils.http.request;

import org.xutils.http.RequestParams;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// Stand-in for xUtils3 (not served): only the members the player calls; see HttpManager.

/** One GET of the params' uri over OkHttp, sent when the loader calls sendRequest (after it has set its headers). */
public class UriRequest implements Closeable {
    private final OkHttpClient client;
    private final RequestParams params;
    private volatile Call call;
    private volatile boolean cancelled;
    private Response response;

    public UriRequest(OkHttpClient client, RequestParams params) {
        this.client = client;
        this.params = params;
    }

    public String getRequestUri() {
        return params.getUri();
    }

    public void sendRequest() throws IOException {
        Request.Builder builder = new Request.Builder().url(params.getUri());
        for (String[] header : params.getHeaders()) {
            builder.addHeader(header[0], header[1]);
        }
        call = client.newBuilder()
                .connectTimeout(params.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(params.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build()
                .newCall(builder.build());
        if (cancelled) {
            call.cancel();
        }
        response = call.execute();
    }

    public int getResponseCode() {
        return response.code();
    }

    /** The body's length, -1 when the server doesn't say. */
    public long getContentLength() {
        return response.body().contentLength();
    }

    public String getResponseHeader(String name) {
        return response.header(name);
    }

    public InputStream getInputStream() {
        return response.body().byteStream();
    }

    /** Stops the request (the loader's read then fails). */
    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
        }
    }
}
