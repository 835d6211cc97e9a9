/*
 * Adapts one xUtils file request's callbacks into download events for a shared set of
 * DownloadCallback listeners and one optional per-request listener. Each completion, failure,
 * start or progress event goes first to every member of the shared set, in its iteration order,
 * and then to the per-request listener if it is not null. Listeners that are DownloadListener also
 * get the url-bearing onStart, onProgress and onDownloadFinished calls. Plain DownloadCallback
 * listeners only get onComplete. The set is held by reference, so listeners added to it later also
 * see requests already running.
 */
package com.allezo.component_common.download;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.Status;

import java.io.File;
import java.net.UnknownHostException;
import java.util.Set;

import org.xutils.common.Callback;

/**
 * 关键地方，处理点
 */

@Deprecated
public class DownloadCallback2 implements Callback.ProgressCallback<File> {

    /**
     * Shared set passed in by the caller; it must be non-null, because every notification iterates
     * it.
     */
    private final Set<DownloadCallback> listeners;
    private final DownloadCallback listener;
    private final String url;

    public DownloadCallback2(String url, Set<DownloadCallback> listeners, DownloadCallback listener) {
        this.url = url;
        this.listeners = listeners;
        this.listener = listener;
    }

    /**
     * The failure code and message come from the exception. A null exception gives ERROR_UNKNOWN's
     * code and message; otherwise the code is the exception's hashCode and the message is its
     * localized message. The url and listener parameters shadow the fields.
     */
    void notifyFailed(String url, DownloadCallback listener, Throwable ex) {
        int code = ex == null ? Status.ERROR_UNKNOWN.code : ex.hashCode();
        String msg = ex == null ? Status.ERROR_UNKNOWN.message : ex.getLocalizedMessage();
        for (DownloadCallback l : listeners) {

            if (l instanceof DownloadListener) {
                ((DownloadListener) l).onDownloadFinished(url, false, null, code, msg);
            }
            l.onComplete(false, null, code, msg);

        }
        if (listener == null) return;
        if (listener instanceof DownloadListener) {
            ((DownloadListener) listener).onDownloadFinished(url, false, null, code, msg);
        }
        listener.onComplete(false, null, code, msg);
    }


    /**
     * A cancellation reaches every listener as a failed completion.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        notifyFailed(url, listener, cex);
    }

    /**
     * Takes url and listener as arguments instead of using the fields, so a caller can report a
     * Status failure before any request exists.
     */
    public void onCompletedFailed(String url, DownloadCallback listener, Status status) {
        for (DownloadCallback l : listeners) {

            if (l instanceof DownloadListener) {
                ((DownloadListener) l).onDownloadFinished(url, false, null, status.code, status.message);
            }
            l.onComplete(false, null, status.code, status.message);

        }
        if (listener == null) return;
        if (listener instanceof DownloadListener) {
            ((DownloadListener) listener).onDownloadFinished(url, false, null, status.code, status.message);
        }
        listener.onComplete(false, null, status.code, status.message);
    }

    public void onCompletedSuccess(String url, DownloadCallback listener, Status status, File file) {
        for (DownloadCallback l : listeners) {
            if (l instanceof DownloadListener) {
                ((DownloadListener) l).onDownloadFinished(url, true, file, status.code, status.message);
            }
            l.onComplete(true, file, status.code, status.message);
        }
        if (listener == null) return;
        if (listener instanceof DownloadListener) {
            ((DownloadListener) listener).onDownloadFinished(url, true, file, status.code, status.message);
        }
        listener.onComplete(true, file, status.code, status.message);
    }

    /**
     * Only updates the connectivity state: an UnknownHostException reports disconnected and any
     * other error reports connected. No listener is called from here.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        //未联网
        boolean connected = !(ex instanceof UnknownHostException);
        ComponentHub.getInstance().getConnectivityListener().onStateChanged(connected);
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Progress goes only to DownloadListener instances, and only while isDownloading is true.
        // Every call still reports the connection as up, whatever the flag.
        for (DownloadCallback l : listeners) {
            if (l instanceof DownloadListener) {
                if (isDownloading) {
                    ((DownloadListener) l).onProgress(url, total, current);
                }
            }
        }
        if (listener != null && isDownloading) {
            if (listener instanceof DownloadListener) {
                ((DownloadListener) listener).onProgress(url, total, current);
            }
        }
        ComponentHub.getInstance().getConnectivityListener().onStateChanged(true);
    }

    @Override
    public void onStarted() {
        // Start events reach DownloadListener instances only.
        for (DownloadCallback l : listeners) {
            if (l instanceof DownloadListener) {
                ((DownloadListener) l).onStart(url);
            }
        }
        if (listener != null) {
            if (listener instanceof DownloadListener) {
                ((DownloadListener) listener).onStart(url);
            }
        }
    }

    /**
     * A finished request is reported with Status.COMPLETED and the saved file.
     */
    @Override
    public void onSuccess(File result) {
        onCompletedSuccess(url, listener, Status.COMPLETED, result);
    }

    @Override
    public void onWaiting() {
    }
}
