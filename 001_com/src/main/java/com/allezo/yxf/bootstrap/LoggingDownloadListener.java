/*
 * Download listener that only writes log lines. Progress is logged as a percentage and the finish
 * event as result, path and description. The start and complete callbacks do nothing.
 */
package com.allezo.yxf.bootstrap;

import com.allezo.component_common.download.DownloadListener;

import java.io.File;

import app.log.Logger;

final class LoggingDownloadListener extends DownloadListener {
    @Override
    public void onStart(String traceId) {

    }

    @Override
    public void onProgress(String traceId, long contentLength, long downloadSize) {

        // Example: 512 of 2048 bytes logs 25.0%. With a contentLength of 0 the float division logs
        // Infinity or NaN instead of throwing.
        Logger.debug(traceId + ", 下载任务--ing " + (1.0f * downloadSize / contentLength) * 100 + "%");
    }

    @Override
    public void onDownloadFinished(String traceId, boolean completed, File dest, int respStatusCode, String describe) {

        Logger.info(traceId + ", 下载完成 success : " + completed + ",file : " + (dest == null ? "" : dest.getAbsolutePath()) + ",describe : " + describe);

    }

    @Override
    public void onComplete(boolean successful, File dest, int downloadSize, String traceId) {

    }
}
