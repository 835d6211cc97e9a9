/*
 * Extends the completion callback with start, progress and finish hooks keyed by URL, and
 * subclasses must implement all four methods.
 */
package com.allezo.component_common.download;

import java.io.File;

public abstract class DownloadListener implements DownloadCallback {

    public abstract void onStart(String url);

    public abstract void onProgress(String url, long current, long total);

    public abstract void onDownloadFinished(String url, boolean success, File file, int code, String msg);
}
