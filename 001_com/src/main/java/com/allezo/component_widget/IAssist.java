/*
 * Defines the resource services CarouselView depends on: turning URLs into local files, checking
 * and requesting downloads, and decoding images at a target size. DEF_ASSIST does nothing and
 * reports nothing as downloaded, so a carousel left on it never finds a playable item and keeps
 * showing its default.
 */
package com.allezo.component_widget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * 资源辅助类 控制下载/显示等功能<p/>
 */
@Deprecated
public interface IAssist {

    /**
     * Every query here answers false or null, and every request is ignored.
     */
    IAssist DEF_ASSIST = new IAssist() {
        @Override
        public void display(File file, int width, int height, ImageView imageView) {

        }

        @Override
        public Drawable load(File file, int width, int height) {
            return null;
        }

        @Override
        public boolean alreadyDownloadCompleted(AD ad) {
            return false;
        }

        @Override
        public void onDownloadStart(AD ad) {
        }

        @Override
        public File url2File(String url) {
            return null;
        }

        // CarouselView passes a runnable here that posts play() back to the view; this default
        // never runs it, so no replay follows.
        @Override
        public void onDownloadStart(AD ad, Runnable callback) {

        }

        @Override
        public void prepare(File file, int width, int height) {

        }
    };

    /**
     * 显示一个图片
     *
     * @param file
     * @param view
     */
    void display(File file, int width, int height, ImageView view);

    /**
     * 加载Drawable
     *
     * @param file
     * @param width
     * @param height
     * @return
     */
    Drawable load(File file, int width, int height);


    /**
     * @param url 资源url
     * @return 指定文件
     */
    @Deprecated
    File url2File(String url);

    /**
     * 指定AD对应资源是否已下载完成
     *
     * @param adUrl 指定AD
     * @return 是否已下载完成
     */
    boolean alreadyDownloadCompleted(AD adUrl);

    /**
     * 通知下载指定AD对应资源
     *
     * @param adUrl 指定AD
     */
    void onDownloadStart(AD adUrl);

    /**
     * 通知下载指定AD对应资源 并传入回调
     *
     * @param adUrl
     * @param callback
     */
    void onDownloadStart(AD adUrl, Runnable callback);

    /**
     * 按图片需要适配的宽高 准备图片
     *
     * @param file     指定文件
     * @param width    目标宽
     * @param height   目标高
     */
    void prepare(File file, int width, int height);

}
