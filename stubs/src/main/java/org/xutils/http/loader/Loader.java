package org.xutils.http.loader;

import org.xutils.http.ProgressHandler;
import org.xutils.http.RequestParams;
import org.xutils.http.request.UriRequest;

// Stand-in for xUtils3 (not served): only the members the player calls; see HttpManager.

/** Turns a request's reply into a result of type T. */
public abstract class Loader<T> {
    protected RequestParams params;
    protected ProgressHandler progressHandler;

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public void setProgressHandler(ProgressHandler progressHandler) {
        this.progressHandler = progressHandler;
    }

    /** A fresh loader of the same kind for one request. */
    public abstract Loader<T> newInstance();

    /** Sends the request and reads its reply. */
    public abstract T load(UriRequest request) throws Throwable;
}
