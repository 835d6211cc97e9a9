package com.allezo.component_common.download;

import java.io.File;

/**
 * Starts, tracks and stops downloads, each identified by its url.
 */
public interface DownloadManager {

    /**
     * 启动下载任务
     *
     * @param url 下载链接
     */
    void start(String url);


    /**
     * 启动下载任务
     *
     * @param url       下载链接
     * @param callback  回调监听
     */
    void start(String url, DownloadCallback callback);

    /**
     * 下载文件
     *
     * @param url          下载链接
     * @param outputFile   保存文件
     * @param callback     回调监听
     */
    void download(String url, String outputFile, DownloadCallback callback);

    /**
     * 获取地址获取文件路径
     * @param url
     */
    String getPath(String url);
    /**
     * 取消下载任务
     *
     * @param url 下载链接
     */
    void cancel(String url);

    /**
     * 暂停指定下载任务
     *
     * @param url 下载的URL
     */
    void pause(String url);

    /**
     * 获取下载文件
     * @param url
     */
    File url2File(String url);

    /**
     * Sets the completion callback used when none is passed to a start call.
     */
    void setCallback(DownloadCallback callback);

    /**
     * 检查任务是否在运行
     *
     * @param url 下载的URL
     * @return true 表示下载正在进行，false 表示没有下载任务
     */
    boolean isRunning(String url);

    /**
     * Sets the listener that receives download progress.
     */
    void setProgressListener(DownloadInterceptor callback);

    /**
     * Sets the listener that is notified when a download succeeds.
     */
    void setStateListener(DownloadSuccessListener downloadSuccessListener);

    /**
     * 启动所有任务
     */
    void startAll();

    /**
     * Clears all tracked download tasks.
     */
    void clearAll();
}
