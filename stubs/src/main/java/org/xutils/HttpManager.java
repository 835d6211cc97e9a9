package org.xutils;

// Stand-in for xUtils3 (not served): only the members the player calls. Requests run over OkHttp on a pool of
// five threads; the callbacks are posted to the main looper in xUtils' order: onWaiting, onStarted, onLoading...,
// then onSuccess, onError or onCancelled, and last onFinished. The reply is read by the loader LoaderFactory holds
// for the callback's result type (for File: FileLoader, a real download to the save path).

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.loader.Loader;
import org.xutils.http.loader.LoaderFactory;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class HttpManager {

    /** The least time between two onLoading calls, unless forced (xUtils' default). */
    private static final long LOADING_UPDATE_SPAN = 300;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(5, r -> {
        Thread t = new Thread(r, "xHttp");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        Task<T> task = new Task<>(params, callback);
        if (callback instanceof Callback.ProgressCallback) {
            main.post(((Callback.ProgressCallback<T>) callback)::onWaiting);
        }
        executor.execute(task);
        return task;
    }

    private class Task<T> implements Runnable, Callback.Cancelable {
        private final RequestParams params;
        private final Callback.CommonCallback<T> callback;
        private final UriRequest request;
        private volatile boolean cancelled;
        private long lastUpdate;

        Task(RequestParams params, Callback.CommonCallback<T> callback) {
            this.params = params;
            this.callback = callback;
            this.request = new UriRequest(client, params);
        }

        @Override
        public void cancel() {
            cancelled = true;
            request.cancel();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Callback.ProgressCallback<T> progress = callback instanceof Callback.ProgressCallback
                    ? (Callback.ProgressCallback<T>) callback : null;
            try {
                if (cancelled) {
                    throw new Callback.CancelledException("cancelled before request");
                }
                if (progress != null) {
                    main.post(progress::onStarted);
                }
                if (x.Ext.debug) {
                    Log.d("x.http", "GET " + params.getUri());
                }
                Loader<T> loader = (Loader<T>) LoaderFactory.getLoader(resultType(callback.getClass()));
                if (loader == null) {
                    throw new IllegalArgumentException("no loader for " + callback.getClass());
                }
                loader.setParams(params);
                loader.setProgressHandler((total, current, force) -> {
                    if (cancelled) {
                        return false;
                    }
                    long now = SystemClock.uptimeMillis();
                    if (progress != null && (force || now - lastUpdate >= LOADING_UPDATE_SPAN)) {
                        lastUpdate = now;
                        main.post(() -> progress.onLoading(total, current, true));
                    }
                    return true;
                });
                T result;
                try {
                    result = loader.load(request);
                } finally {
                    request.close();
                }
                main.post(() -> callback.onSuccess(result));
            } catch (Callback.CancelledException e) {
                main.post(() -> callback.onCancelled(e));
            } catch (Throwable e) {
                if (cancelled) {
                    Callback.CancelledException cex = new Callback.CancelledException("cancelled by user");
                    main.post(() -> callback.onCancelled(cex));
                } else {
                    main.post(() -> callback.onError(e, false));
                }
            } finally {
                main.post(callback::onFinished);
            }
        }
    }

    /** The T of the CommonCallback<T> the callback's class (or a superclass) implements. */
    private static Type resultType(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) t;
                    if (Callback.CommonCallback.class.isAssignableFrom((Class<?>) pt.getRawType())) {
                        return pt.getActualTypeArguments()[0];
                    }
                }
            }
        }
        return Object.class;
    }
}
