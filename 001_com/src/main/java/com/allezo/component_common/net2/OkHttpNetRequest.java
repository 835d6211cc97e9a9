/*
 * Runs HTTP requests through one shared OkHttp client. doRequest builds a GET or POST from the
 * URL, method, headers and body, runs it synchronously, and turns every outcome into an
 * HttpResponse, including build failures and exceptions. doRequestAsync runs the same work on the
 * inherited executor and posts the result to the main thread. The client logs full bodies to
 * Logger in chunks and forwards basic lines to an optional settable logger. It also reports host
 * reachability to ComponentHub's connectivity listener after every call, retries connection
 * failures, uses 30 second timeouts and speaks HTTP/1.1 only.
 */
package com.allezo.component_common.net2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.concurrent.DeviceUtils;
import app.log.Logger;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.Status;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器请求类
 */
public class OkHttpNetRequest extends AbstractNetRequest {
    public static final String TAG = "g";
    /**
     * Optional sink for the BASIC-level interceptor; while it is null those lines are dropped. It
     * can be replaced at any time through setLogger.
     */
    private HttpLoggingInterceptor.Logger logger;

    /**
     * Built once in the constructor and shared by every request made through this instance.
     */
    private final OkHttpClient client;

    public OkHttpNetRequest() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Messages longer than 3072 characters are logged in consecutive chunks. For example, a
        // 7000-character message goes out as [0,3072), [3072,6144) and then [6144,7000), where the
        // last chunk takes the else branch because offset 9216 passes the length. Empty messages
        // are skipped.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(msg -> {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            int length = msg.length();
            //超过3072个字符时,拆分日志
            final int maxLength = 1536 * 2;
            if (length > maxLength) {
                int start = 0;
                while (start < length) {
                    int offset = start + maxLength;
                    if (offset < length) {
                        String subMsg = msg.substring(start, offset);
                        Logger.debug("okHttp", subMsg);
                    } else {
                        String subMsg = msg.substring(start, length);
                        Logger.debug("okHttp", subMsg);
                    }
                    start += maxLength;
                }
            } else {
                Logger.debug("okHttp", msg);
            }
        });
        // BODY level logs headers and full request and response bodies, which is why long messages
        // need the chunking above.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        client = builder.retryOnConnectionFailure(true)
                //写操作 超时时间
                .writeTimeout(30L * 1000L, TimeUnit.MILLISECONDS)
                //读 操作 超时时间
                .readTimeout(30L * 1000L, TimeUnit.MILLISECONDS)
                //设置连接超时时间
                .connectTimeout(30L * 1000L, TimeUnit.MILLISECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(createLoggerInterceptor())
                .addInterceptor(chain -> {
                    // The finally block reports reachability after every call. Success, or any
                    // IOException other than UnknownHostException, reports true; a host that
                    // cannot be resolved reports false. The exception is still rethrown, so
                    // doRequest's catch sees it.
                    final Request request = chain.request();
                    boolean isAvailableHost = true;
                    try {
                        return chain.proceed(request);
                    } catch (IOException e) {
                        //域名无法解析时标记网络不可用
                        isAvailableHost = !(e instanceof UnknownHostException);
                        throw e;
                    } finally {
                        ComponentHub.getInstance().getConnectivityListener().onStateChanged(isAvailableHost);
                    }
                })
                //仅使用 HTTP/1.1
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
    }

    /**
     * 创建一个日志打印拦截器
     *
     * @return 日志拦截器
     */
    public HttpLoggingInterceptor createLoggerInterceptor() {
        // Each message reads the field into a local once, so the null check and the call use the
        // same logger even if setLogger runs in between.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            final HttpLoggingInterceptor.Logger currentLogger = logger;
            if (currentLogger != null) {
                currentLogger.log(message);
            }
        });
        // BASIC level gives only the request and response lines, without headers or bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return httpLoggingInterceptor;
    }

    public void setLogger(HttpLoggingInterceptor.Logger logger) {
        this.logger = logger;
    }

    /**
     * @param url     http://xxx/xxx or https://xxx/xxx?xx=x&xx=x
     * @param method  请求方式
     * @param headers 请求头
     * @param body    请求参数
     * @return 请求结果
     */
    @Override
    protected HttpResponse doRequest(final String url, final Method method, final ArrayMap<String, String> headers, final String body) {
        // Build failures become HttpResponse statuses without any network call. A
        // NullPointerException, which for a GET means an empty URL, maps to
        // ERROR_REQUEST_URL_EMPTY. An IllegalArgumentException, a URL OkHttp cannot parse, maps to
        // ERROR_DOWNLOAD_URL_FORMAT.
        final Request.Builder requestBuilder = new Request.Builder();
        //添加请求头
        addHeaders(headers, requestBuilder);
        Request request;
        try {
            //适配增加body支持
            buildRequest(method, url, body, requestBuilder);
            request = requestBuilder.build();
        } catch (NullPointerException e) {
            return new HttpResponse(Status.ERROR_REQUEST_URL_EMPTY, e);
        } catch (IllegalArgumentException e) {
            return new HttpResponse(Status.ERROR_DOWNLOAD_URL_FORMAT, e);
        }

        final Call call = client.newCall(request);
        try {
            //失败时返回Exception
            Response response = call.execute();
            final ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return new HttpResponse(Status.ERROR_RESPONSE_EMPTY);
            }
            // string() reads the whole body and closes it, so the body can be read only once.
            String responseResult = responseBody.string();
            // A missing body and an empty body both give ERROR_RESPONSE_EMPTY, even when the
            // status is 200.
            if (TextUtils.isEmpty(responseResult)) {
                return new HttpResponse(Status.ERROR_RESPONSE_EMPTY);
            }
            return new HttpResponse(response.code(), response.message(), responseResult);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("newCall", e);
            // Timeouts, I/O errors and the rethrown UnknownHostException all end here. The code
            // comes from DeviceUtils.hashOf on the exception, the message is the exception's class
            // name, and the body is null.
            int errorCode = DeviceUtils.hashOf(e);
            return new HttpResponse(errorCode, e.getClass().getName(), null);
        }
    }

    /**
     * The blocking doRequest runs on the executor, then the callback always runs on the main
     * thread, through a new main-looper Handler for each request. The callback must not be null.
     */
    @Override
    protected void doRequestAsync(final String url, final Method method, final ArrayMap<String, String> headers, final String body, final ResultCallback callback) {
        //所有的网络请求,只能在子线程中进行
        executor.execute(() -> {
            final HttpResponse response = doRequest(url, method, headers, body);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                callback.onResult(response.isSuccess(), response);
            });
        });
    }


    /**
     * 设置请求 GET/POST
     *
     * @param method         请求方式
     * @param url            请求地址
     * @param body           请求参数
     * @param requestBuilder 请求构建器
     * @throws IllegalArgumentException 请求构建异常
     */
    private void buildRequest(final Method method, final String url, final String body, final Request.Builder requestBuilder) throws IllegalArgumentException {
        // GET appends the body to the URL as a query string. POST sends an empty form when the
        // body is empty, JSON when the body parses as a JSON object, and form-urlencoded
        // otherwise. For example, '{"a":1}' goes as application/json, while 'a=1&b=2' and a JSON
        // array such as '[1]' go as a form. Other methods set no URL or body here.
        try {
            if (Method.GET.equals(method)) {
                final String URL = buildUrl(url, body);
                // buildUrl returns null for an empty URL; this turns that case into the
                // NullPointerException which doRequest maps to ERROR_REQUEST_URL_EMPTY.
                Objects.requireNonNull(URL);
                requestBuilder.url(URL);
                requestBuilder.get();
            } else if (Method.POST.equals(method)) {
                requestBuilder.url(url);
                if (TextUtils.isEmpty(body)) {
                    final FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    requestBuilder.post(formBodyBuilder.build());
                } else {
                    try {
                        // The parse is only a test; the original string is what gets sent.
                        new JSONObject(body);
                        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                        RequestBody requestBody = RequestBody.create(mediaType, body);
                        requestBuilder.post(requestBody).build();
                    } catch (JSONException e) {
                        //可能是表单请求 将报文当作form请求
                        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
                        RequestBody requestBody = RequestBody.create(mediaType, body);
                        requestBuilder.post(requestBody).build();
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * 添加headers,如果有
     *
     * @param headers        请求头
     * @param requestBuilder 请求构建器
     */
    private void addHeaders(final ArrayMap<String, String> headers, final Request.Builder requestBuilder) {
        //启动close,表明在每个请求后会关闭连接
        requestBuilder.addHeader("Connection", "close");
        if (headers == null || headers.isEmpty()) {
            return;
        }
        // addHeader appends rather than replaces. A caller's own Connection header, or repeated
        // names, are sent alongside the close header that is always added first. A null or empty
        // map leaves only that header.
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            requestBuilder.addHeader(headers.keyAt(i), headers.valueAt(i));
        }
    }

    /**
     * 请求url参数
     *
     * @param requestUrl   请求地址
     * @param requestParam 请求参数
     * @return 拼接参数后的地址
     */
    private String buildUrl(String requestUrl, final String requestParam) {
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
        if (requestParam == null || requestParam.isEmpty()) {
            return requestUrl;
        }
        StringBuilder urlBuilder = new StringBuilder(256);
        if (requestUrl.endsWith("/") || requestUrl.endsWith("?")) {
            requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
        }
        urlBuilder.append(requestUrl);
        urlBuilder.append("?").append(requestParam);
        requestUrl = urlBuilder.toString();
        return requestUrl;
    }

}
