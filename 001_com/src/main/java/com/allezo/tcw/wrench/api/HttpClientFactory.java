/*
 * Singleton BaseApiClient whose OkHttpClient logs full request and response bodies, adds a
 * keep-alive Connection header and uses 20-second timeouts. ApiManager.getApi builds WrenchApi
 * from it.
 */
package com.allezo.tcw.wrench.api;

import app.network.BaseApiClient;
import app.network.header.Header;
import app.network.interceptor.HeaderInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory extends BaseApiClient {
    

    public static HttpClientFactory getInstance() {

        return Holder.instance;
    }

    @Override
    public OkHttpClient createHttpClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // 当loggin日志不需要输出时，可用HttpLoggingInterceptor.Level.NONE代替这里的BODY
        interceptor.level(HttpLoggingInterceptor.Level.BODY);

        // 这里配置全局request header
        Header header = new Header("Connection", "keep-alive");
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(header);

        // Interceptors run in the order they are added, so the logging interceptor sees each
        // request before headerInterceptor handles it.
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(headerInterceptor)
                .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call.
     */
    private static class Holder{
        static HttpClientFactory instance = new HttpClientFactory();

    }
}
