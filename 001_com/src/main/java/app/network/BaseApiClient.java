/*
 * Builds Retrofit service instances whose base URL comes from a @BaseUrl annotation on the service
 * interface. Each instance uses RxJava3 call adapting, Gson conversion and an OkHttp client
 * supplied by the subclass, and instances are cached per URL string.
 */
package app.network;

import android.text.TextUtils;

import app.network.annotation.BaseUrl;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseApiClient {
    String baseUrl = "http://api.test.example/";
    Retrofit retrofit;
    HashMap<String, Retrofit> retrofitCache = new HashMap<>();

    public <T> T create2(Class<T> clz) {
        // Returns null when clz is null or carries no @BaseUrl.
        T t = null;
        if (clz == null) {
            new NullPointerException("clz is null");
        } else {
            BaseUrl baseUrl = clz.getAnnotation(BaseUrl.class);
            if (baseUrl == null) {
                new NullPointerException("BaseUrl is null");
            } else {
                t = getRetrofit(baseUrl.value()).create(clz);
            }
        }
        return t;
    }

    public Retrofit getRetrofit(String url) {
        if (retrofitCache.containsKey(url)) {
            return retrofitCache.get(url);
        }
        // A null or empty url falls back to the default baseUrl yet is cached under its own key,
        // and createHttpClient runs once per new key.
        retrofit = new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(url) ? baseUrl : url)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .build();
        retrofitCache.put(url, retrofit);
        return retrofit;
    }

    public abstract OkHttpClient createHttpClient();
}
