/*
 * Shows a GIF slot by decoding the file into an animated GifDrawable inside a GifImageView,
 * reusing ImageControl's content setup, which calls display on both its plain and scaled paths.
 */
package com.allezo.component_widget.gif;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.allezo.component_widget.img.ImageControl;

import java.io.File;
import java.io.IOException;

import app.log.Logger;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifControl extends ImageControl {
    public GifControl(Context context) {
        super(context);
    }

    @Override
    protected void display(File file, int width, int height, ImageView iv) {
        try {
            // The drawable is built from the file path alone; width and height go unused, so size
            // comes from the view's layout params and scale type.
            GifDrawable gifDrawable = new GifDrawable(file.getAbsolutePath());
            iv.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logException("GifDrawable ", e);
        }
    }

    @Override
    protected View newContentView() {
        GifImageView gifImageView = new GifImageView(getContext());
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return gifImageView;
    }
}
