/*
 * Shows an image slot in an ImageView stretched to the slot, or, in SCALE display mode, at a size
 * the assist computes, centred. The file's timestamp is touched before each display, and drawing
 * goes through display, which subclasses such as GifControl override.
 */
package com.allezo.component_widget.img;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component_widget.R;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;

import java.io.File;

public class ImageControl extends BasicSlotView<ImageContent> {

    public ImageControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return getResources().getColor(R.color.pic_bg);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_image;
    }

    @Override
    protected View newContentView() {
        ImageView theImageView = new ImageView(getContext());
        theImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return theImageView;
    }

    @Override
    protected void setupContentView(View cv, ImageContent content) {
        if (cv instanceof ImageView) {

            ComponentManager.getInstance().getAssist().updateLastModified(content.file); //更新下时间,避免删除

            ComponentManager.DisplayType displayType = ComponentManager.getInstance().getDisplayType();

            // SCALE mode asks the assist for a size for this screen and file; a null result falls
            // through to the plain full-slot display below.
            if (ComponentManager.DisplayType.SCALE.equals(displayType)) {
                Point point = ComponentManager.getInstance().getAssist().getMaterialScaleSize(screenId, content.file, width, height);

                if (point != null) {

                    // The cast requires the content view's layout params to be
                    // FrameLayout.LayoutParams; that params object is edited in place.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cv.getLayoutParams();
                    layoutParams.width = point.x;
                    layoutParams.height = point.y;
                    layoutParams.gravity = Gravity.CENTER;

                    ImageView iv = (ImageView) cv;
                    // FIT_CENTER replaces the FIT_XY set in newContentView, keeping the image's
                    // aspect inside the computed box.
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    display(content.file, layoutParams.width, layoutParams.height, iv);

                    // Returning here stops the full-size display below from also running.
                    return;
                }

            }

            display(content.file, width, height, (ImageView) cv);
        }
    }

    protected void display(File file, int width, int height, ImageView iv) {
        ComponentManager.getInstance().getAssist().display(file, width, height, iv);
    }
}
