/*
 * Declares image loading by file or url at a requested width and height: shown in a view, returned
 * as a Drawable, decoded ahead of time, or handed to a callback.
 */
package com.allezo.component_common.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoader {

    void display(File res, int width, int height, ImageView view);

    void display(String url, int width, int height, ImageView view);

    Drawable load(File res, int width, int height);

    void prepare(File res, int width, int height);

    void fetch(File res, int width, int height, ResourceCallback callback);

    interface ResourceCallback {
        void onResourceReady(Drawable resource);
    }
}
