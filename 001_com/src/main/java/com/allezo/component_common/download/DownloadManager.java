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
     * 设置下载目录
     *
     * @param directory 下载目录
     */
    void setDirectory(String directory);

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
     * 检查文件是否已下载
     *
     * @param url 下载的URL
     * @return true 表示文件已在本地，false 表示没有
     */
    boolean isDownloaded(String url);

    /**
     * Sets the listener that receives download progress.
     */
    void setProgressListener(DownloadInterceptor callback);

    /**
     * Sets the listener that is notified when a download succeeds.
     */
    void setSuccessListener(DownloadSuccessListener downloadSuccessListener);

    /**
     * Clears the listeners set through setSuccessListener.
     */
    void clearSuccessListeners();

    /**
     * Clears all tracked download tasks.
     */
    void clearAll();
}
