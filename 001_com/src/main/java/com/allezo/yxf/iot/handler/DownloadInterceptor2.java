/*
 * Base class for commands that download a file and report progress back. handle builds a progress
 * request from the server payload, marks it as downloading, attaches it to the command and
 * persists it, then starts the shared downloader with a ProgressCallback. Every callback updates
 * that same request object, persists the command again and calls onResult, which reattaches the
 * request and sends it through afterHandle. Subclasses supply buildProgress, resolveUrl and
 * persistCommand, and may override onResult to act on the final status.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import app.log.Logger;

import com.allezo.component_common.ComponentHub;
import com.allezo.yxf.bean.iot.BaseDownloadProgress;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IPayload;
import com.allezo.yxf.bootstrap.AbstractDownloadProgressListener;

import java.io.File;

/**
 * @param <REQ> 返回服务端的消息实体
 * @param <RSP> 服务端下发的命令
 */
abstract class DownloadInterceptor2<REQ extends BaseDownloadProgress, RSP extends IPayload> extends BaseInterceptor<RSP> {

    public DownloadInterceptor2(Application application) {
        super(application);
    }

    /**
     * Returning null stops handling with only a log entry and no download.
     */
    protected abstract REQ buildProgress(Command command, RSP response);

    /**
     * 解析下载地址
     */
    protected abstract String resolveUrl(RSP response);

    /**
     * This is called with getName() as the key, once before the download starts and again after
     * every callback.
     */
    protected abstract void persistCommand(String key, Command command);

    @Override
    public boolean handle(String key, Command command, RSP response) {
        if (response == null) {
            Logger.error(getName() + ": response == null");
            return true;
        }

        REQ req = buildProgress(command, response);
        if (req == null) {
            Logger.error(getName() + ": request downloadProgressPayload == null");
            return true;
        }
        // The status is set and persisted before the download starts, so the stored command
        // already shows downloading before any callback arrives.
        req.setDownloadStatus(req.downloadIng());
        command.setDataObj(req);
        persistCommand(getName(), command);

        String url = resolveUrl(response);

        ComponentHub.getInstance().getDownloader().start(url, new ProgressCallback<>(application, command, req, this));

        return true;
    }

    /**
     * Reattaches req to the command and passes it to afterHandle; statusCode and error are not
     * used at this level.
     */
    public void onResult(int statusCode, String error, Command command, REQ req) {
        command.setDataObj(req);
        afterHandle(command);
    }

    static class ProgressCallback<REQ extends BaseDownloadProgress> extends AbstractDownloadProgressListener {

        private Command command;
        private REQ req;
        private DownloadInterceptor2 downloader;

        public ProgressCallback(Application application, Command command, REQ downloadProgressPayload, DownloadInterceptor2 downloader) {
            super(application);
            this.command = command;
            this.req = downloadProgressPayload;
            this.downloader = downloader;
        }

        private void finish(int statusCode, String error) {
            downloader.persistCommand(downloader.getName(), command.setDataObj(req));
            downloader.onResult(statusCode, error, command, req);
        }

        @Override
        public void onProgress(String url, int progress, String speedString) {
            req.setDownloadStatus(req.downloadIng());
            req.setUpgradeProgress(progress);
            req.setDownloadSpeed(speedString);
            // Every progress tick is persisted and reported, with -1 passed as the status code for
            // events that are not failures.
            finish(-1, null);
        }

        @Override
        public void onComplete(String url, File localFile, String speedString) {
            req.setDownloadStatus(req.downloadSuccess());
            req.setUpgradeProgress(100);
            req.setDownloadSpeed(speedString);
            finish(-1, null);
        }

        @Override
        public void onFailure(int statusCode, String errMsg) {
            req.setDownloadStatus(req.downloadFailed());
            finish(statusCode, errMsg);
        }
    }
}
