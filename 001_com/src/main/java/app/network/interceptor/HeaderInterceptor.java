/*
 * OkHttp interceptor that rebuilds each outgoing request with the configured headers added, then
 * passes it down the chain.
 */
package app.network.interceptor;

import androidx.annotation.NonNull;

import app.network.header.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private List<Header> headers = new ArrayList<>();

    /**
     * The list holds only the single header given here.
     */
    public HeaderInterceptor(Header header) {
        headers = new ArrayList<>();
        headers.add(header);
    }

    private Request.Builder applyHeaders(Request originalRequest, List<Header> headers) {
        Request.Builder newRequest = originalRequest.newBuilder();
        if (null != headers && headers.size() > 0) {
            for (Header header : headers) {
                // addHeader appends, so a header already on the request with the same name is kept
                // alongside this value.
                newRequest.addHeader(header.name, header.value);
            }
        }
        return newRequest;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        return chain.proceed(applyHeaders(chain.request(), headers).build());
    }
}
