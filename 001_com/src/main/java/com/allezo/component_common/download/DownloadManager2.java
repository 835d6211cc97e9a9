/*
 * Downloads urls into one configured directory through xUtils and reports results through
 * DownloadCallback2 to the shared listener set and a per-call callback. The constructor
 * initialises xUtils and installs DownloadFileLoader as the File loader. setDirectory must be
 * called before download, url2File or isDownloaded can give a result. download checks
 * connectivity, url, directory, file name, a pending request for the same url and an
 * already-present file, in that order. It then starts the request and registers it in TaskRegistry
 * under its url, and the request's onFinished removes that entry. Success listeners hear every
 * success that download reports, including files already on disk.
 */
package com.allezo.component_common.download;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.NetworkUtils;
import com.allezo.component_common.Status;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import app.log.Logger;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.loader.Loader;
import org.xutils.http.loader.LoaderFactory;
import org.xutils.x;

/**
 * 下载管理器，目前没有做单例
 */
public class DownloadManager2 implements DownloadManager {

    /**
     * Insertion-ordered and free of duplicates. It is handed by reference to each
     * DownloadCallback2, so it hears every download this manager runs.
     */
    private final Set<DownloadCallback> listeners = new LinkedHashSet<>();
    private final Set<DownloadSuccessListener> successListeners = new LinkedHashSet<>();
    private String directory;

    public DownloadManager2(Application application) {
        //初始化网络
        x.Ext.init(application);
        x.Ext.setDebug(false);
        // Removes any File entry from LoaderFactory's private converter map by reflection. If the
        // field is missing or inaccessible, the error is printed and registration still goes
        // ahead.
        try {
            Field converterHashMap = LoaderFactory.class.getDeclaredField("converterHashMap");
            converterHashMap.setAccessible(true);
            HashMap map = (HashMap) converterHashMap.get(null);
            if (map != null) {
                //Hack
                if (map.containsKey(File.class)) {
                    map.remove(File.class);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        LoaderFactory.registerLoader(File.class, new DownloadFileLoader());
    }

    /**
     * 最后一个分割符的后面的资源字段
     */
    private String lastPathSegment(@NonNull String url) {
        int lastPathIndex = url.lastIndexOf("/");
        if (lastPathIndex == -1 || lastPathIndex == (url.length() - 1)) {
            return null;
        }
        return url.substring(++lastPathIndex);
    }

    @Override
    public void cancel(String url) {
        TaskRegistry.getInstance().cancel(url);
    }

    @Override
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    @Override
    public File url2File(String url) {
        // Null until a directory is set, or when no file name can be derived from the url.
        if (TextUtils.isEmpty(directory)) return null;
        String fileName = getPath(url);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new File(directory, fileName);
    }

    @Override
    public void start(String url) {
        download(url, null, null);
    }

    @Override
    public String getPath(String url) {
        if (url == null || url.trim().length() == 0) return null;

        String ossResType = "?x-oss-process";
        if (url.contains(ossResType)) {
            // The backslash escapes '?' so that split treats the marker as literal text.
            String fileName = splitFileName(url, "\\" + ossResType);
            if (fileName != null) return fileName + ".cover.jpg";
        }
        return lastPathSegment(url);
    }

    @Override
    public boolean isDownloaded(String url) {
        File cache = url2File(url);
        if (null == cache) return false;
        // An empty file counts as not downloaded.
        return cache.exists() && cache.length() > 0;
    }

    @Override
    public void start(String url, DownloadCallback callback) {
        download(url, null, callback);
    }


    @Override
    public void download(String url, String fileName, DownloadCallback callback) {
        // Connectivity is checked before any argument, so with no network even an empty url is
        // reported as ERROR_UNKNOWN.
        boolean connected = NetworkUtils.check(ComponentHub.getInstance().getConfigAssist().getApplication());
        if (!connected) {
            // Without a connection no request is made; the download is reported failed.
            new DownloadCallback2(url, listeners, callback).onCompletedFailed(url, callback, Status.ERROR_UNKNOWN);
            return;
        }
        // A failure retries this request, not whichever download started last.
        final String retryUrl = url;
        final String retryFileName = fileName;
        final DownloadCallback retryCallback = callback;

        // In onError and onFinished below, url is this method's url parameter.
        DownloadCallback2 internal = new DownloadCallback2(url, listeners, callback) {
            @Override
            public void onCompletedSuccess(String url, DownloadCallback listener, Status status, File file) {
                // Success listeners are told before the shared set and the callback, both for
                // fresh downloads and for files already present.
                for (DownloadSuccessListener next : DownloadManager2.this.successListeners) {
                    next.onDownloaded(url,file);
                }
                super.onCompletedSuccess(url, listener, status, file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (url==null) return;
                Logger.debug("下载失败：" + url + " error: " + ex.getMessage());
                // Calls download again with the same url, file name and callback, which repeats
                // every check from the start.
                download(retryUrl, retryFileName, retryCallback);

            }

            @Override
            public void onFinished() {
                //下载完后清除队列
                if (url==null) return;
                Logger.debug("下载结束：" + url);
                // Removing the entry lets a later download of the same url pass the
                // repeated-request check.
                TaskRegistry.getInstance().remove(url);
            }
        };

        //url为空
        if (TextUtils.isEmpty(url)) {
            internal.onCompletedFailed(url, callback, Status.ERROR_DOWNLOAD_URL_EMPTY);
            return;
        }
        //下载路径为空
        if (TextUtils.isEmpty(directory)) {
            internal.onCompletedFailed(url, callback, Status.ERROR_DOWNLOAD_DIRECTORY_EMPTY);
            return;
        }
        // A file name supplied by the caller is used as given; otherwise it is derived from the
        // url the same way getPath does.
        if (TextUtils.isEmpty(fileName)) {
            fileName = getPath(url);
        }
        if (TextUtils.isEmpty(fileName)) {
            internal.onCompletedFailed(url, callback, Status.ERROR_DOWNLOAD_URL_FORMAT);
            return;
        }
        final String filePath = directory + File.separator + fileName;

        //重复请求
        if (TaskRegistry.getInstance().contains(url)) {
            internal.onCompletedFailed(url, callback, Status.ERROR_DOWNLOAD_REPEATED_REQUEST);
            return;
        }

        //文件是否存在
        File file = new File(filePath);
        // A non-empty file at the target path is reported as success with
        // DOWNLOAD_ALREADY_COMPLETED, and no request is made.
        if (file.exists() && file.length() > 0) {
            internal.onCompletedSuccess(url, callback, Status.DOWNLOAD_ALREADY_COMPLETED, file);
            return;
        }

        RequestParams params = new RequestParams(url);
        // Resume is on and renaming is off, so the data lands exactly at filePath. Both timeouts
        // are 30 seconds.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(filePath);
        params.setConnectTimeout(30000);
        params.setReadTimeout(30000);
        params.addHeader("Connection", "close");
        Callback.Cancelable cancelable = x.http().get(params, internal);
        // cancel(url) and the repeated-request check both look up this url in TaskRegistry.
        TaskRegistry.getInstance().register(url, cancelable);
    }


    @Override
    public void clearAll() {
        // Clears only the shared callbacks; success listeners stay until clearSuccessListeners is
        // called.
        listeners.clear();
    }

    /**
     * 按正则截取前半部分，再取最后一个分割符后的资源字段
     */
    public String splitFileName(String url, String regex) {
        String[] split = url.split(regex);
        if (split != null && split.length > 0) {
            String s = split[0];
            if (s != null) return lastPathSegment(s);
        }
        return null;
    }

    @Override
    public void setCallback(DownloadCallback callback) {
        // Null is ignored, and adding the same callback twice has no effect.
        if (callback == null) return;
        listeners.add(callback);
    }

    @Override
    public void setSuccessListener(DownloadSuccessListener callback) {
        if (callback == null) return;
        successListeners.add(callback);
    }

    @Override
    public void setProgressListener(DownloadInterceptor progressListener) {
        // Takes effect only while the File loader is a DownloadFileLoader, which the constructor
        // installs.
        Loader loader = LoaderFactory.getLoader(File.class);
        if (loader instanceof DownloadFileLoader){
            ((DownloadFileLoader) loader).setIDownloadInterceptor(progressListener);
        }
    }

    @Override
    public void clearSuccessListeners() {
        successListeners.clear();
    }


}
