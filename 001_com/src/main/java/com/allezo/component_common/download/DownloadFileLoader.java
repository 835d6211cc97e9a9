package com.allezo.component_common.download;

import org.xutils.http.ProgressHandler;
import org.xutils.http.loader.FileLoader;
import org.xutils.http.loader.Loader;
import org.xutils.http.request.UriRequest;

import java.io.File;

/**
 * The File loader of the downloader: once the reply is in, the download interceptor may stop it
 * (true blocks); each chunk goes through the speed limiter; at the end the reply header the
 * observer names is reported with the url.
 */
public class DownloadFileLoader extends FileLoader {

    /**
     * Shared by every copy, since the loader factory hands out a new copy per request.
     */
    private static volatile DownloadInterceptor interceptor;

    public void setIDownloadInterceptor(DownloadInterceptor downloadInterceptor) {
        interceptor = downloadInterceptor;
    }

    @Override
    public Loader<File> newInstance() {
        return new DownloadFileLoader();
    }

    @Override
    public File load(UriRequest request) throws Throwable {
        String url = request.getRequestUri();
        ProgressHandler handler = progressHandler;
        long[] last = {-1};
        progressHandler = (total, current, forceUpdateUI) -> {
            if (total == 0 && current == 0) {
                // before the request is sent
                return handler == null || handler.updateProgress(total, current, forceUpdateUI);
            }
            if (last[0] < 0) {
                DownloadInterceptor i = interceptor;
                if (i != null && i.intercept(url, total, current, total, request.getResponseCode())) {
                    return false;
                }
                last[0] = current;
            }
            SpeedLimiter.getInstance().throttle(url, total, current, current - last[0], (int) (current - last[0]));
            last[0] = current;
            return handler == null || handler.updateProgress(total, current, forceUpdateUI);
        };
        File file = super.load(request);
        DownloadObserverRegistry.ProgressObserver observer = DownloadObserverRegistry.getInstance().getListener();
        if (observer != null) {
            observer.onReport(url, request.getResponseHeader(observer.getKey()), file.length());
        }
        return file;
    }
}
