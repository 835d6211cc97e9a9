/*
 * Shows a splash image resource. show loads the resource's file through the shared ImageDisplay at
 * the given size, reports the start to its listener and posts a HideTask to run after the
 * resource's duration in milliseconds. Detaching from the window cancels that pending task.
 */
package com.allezo.yixinfa.splashAd;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.widget.ImageView;

import com.allezo.component.beans.ImageDisplay;

import java.io.File;

public class ExternalImageView extends AppCompatImageView implements DisplayView {
    private final int width, height;
    private Runnable hideTask;
    private final ImageDisplay imageDisplay;
    private DisplayListener listener;

    public ExternalImageView(Context context, int width, int height, ImageDisplay imageDisplay) {
        super(context);
        // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
        this.setScaleType(ImageView.ScaleType.FIT_XY);
        this.width = width;
        this.height = height;
        this.imageDisplay = imageDisplay;
    }

    @Override
    public void show(ExternalResInfo externalResInfo) {
        //显示图片
        imageDisplay.display(new File(externalResInfo.filePath), this, width, height);
        if (getOnDisplayListener() != null) {
            getOnDisplayListener().onDisplayStart(this, externalResInfo);
        }

        //延迟关闭
        hideTask = new HideTask(this, externalResInfo);
        ExternalImageView.this.postDelayed(hideTask, externalResInfo.duration);
    }

    @Override
    public void setOnDisplayListener(DisplayListener listener) {
        this.listener = listener;
    }

    @Override
    public DisplayListener getOnDisplayListener() {
        return this.listener;
    }


    @Override
    protected void onDetachedFromWindow() {
        try {
            // Removing the task here stops it from firing on a view that is no longer on screen.
            if (hideTask != null) {
                removeCallbacks(hideTask);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }
}
