/*
 * Image view for one storage resource. display hands the file to the configured ImageLoader at the
 * set size and reports the start. It then posts two timed tasks: one reports prepare-next one
 * second before the resource's duration ends, and the other reports end-of-display when it ends.
 * setConfig must be called before display.
 */
package com.allezo.udisk.external;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.allezo.component_common.image.ImageLoader;

import java.io.File;

/**
 * <p>
 * 说明: 播放图片
 */
public class ExternalImageView extends AppCompatImageView implements IExternalView {
    private ImageLoader imageDisplay;
    private int widthPixels;
    private int heightPixels;
    private OnDisplayListener onDisplayListener;


    public ExternalImageView(Context context) {
        super(context);
        // FIT_XY stretches the image to the view's bounds and ignores its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void display(ExternalResInfo resInfo) {
        imageDisplay.display(new File(resInfo.path), this.widthPixels, this.heightPixels, this);
        // With the default 15000 ms, prepare-next fires at 14000 ms and the end at 15000 ms; a
        // duration under 1000 ms gives the prepare task no wait, so it runs ahead of the end.
        long durationMillis = resInfo.durationMillis;
        if (onDisplayListener != null) {
            onDisplayListener.onStartDisplay(ExternalImageView.this, resInfo);
        }
        // 图片播放结束监听
        postDelayed(new ListenerTask(ExternalImageView.this, resInfo, true), durationMillis);
        // 预播放回调
        postDelayed(new ListenerTask(ExternalImageView.this, resInfo, false),
                durationMillis - 1000);
    }

    @Override
    public OnDisplayListener getOnDisplayListener() {
        return onDisplayListener;
    }

    public void setConfig(ImageLoader imageDisplay) {
        this.imageDisplay = imageDisplay;
    }

    @Override
    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }


    @Override
    public void setOnDisplayListener(OnDisplayListener onDisplayListener) {
        this.onDisplayListener = onDisplayListener;
    }

    @Override
    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }
}
