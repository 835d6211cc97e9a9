package com.allezo.component.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

/**
 * 图片显示
 */
public interface ImageDisplay {
    /**
     * 清除内存占用
     */
    void cleanMemory();

    /**
     * 设置图片资源
     *
     * @param imageFile 图片资源文件
     * @param imageView 要设置的imageView
     * @param width     要展示的宽度
     * @param height    要展示的高度
     */
    void display(final File imageFile, ImageView imageView, int width, int height);

    /**
     * 设置图片资源
     *
     * @param imageUrl  图片资源url
     * @param imageView 要设置的imageView
     * @param width     要展示的宽度
     * @param height    要展示的高度
     */
    void display(final String imageUrl, ImageView imageView, int width, int height);

    /**
     * 加载到内存
     *
     * @param context     上下文
     * @param file        图片资源
     * @param guessWidth  预估的宽度
     * @param guessHeight 预估的高度
     */
    void preload(final Context context, final File file, final int guessWidth, final int guessHeight);

    /**
     * 图片资源顺利转化为BitMap时回调
     *
     * @param context     上下文
     * @param file        图片资源
     * @param guessWidth  预估的宽度
     * @param guessHeight 预估的高度
     * @param listener    回调监听
     */
    void prepare(final Context context, final File file, final int guessWidth, final int guessHeight, onResourceReadyListener listener);

    /**
     * Callback that receives the decoded Bitmap.
     */
    interface onResourceReadyListener {
        void onResourceReady(Bitmap bitmap);
    }
}
