/*
 * Shows an image file in a slot through the component manager's image display. When ImageUtils
 * reports itself available and a file is set, the view takes the scaled size computed for the slot
 * and is centred with FIT_CENTER. Otherwise, or when no scaled size comes back, it fills the slot
 * and stretches with FIT_XY.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import lib.core.image.ImageUtils;

import com.allezo.component.BasicSlotView;
import com.allezo.component.ComponentManager;
import com.allezo.component.R;
import com.allezo.component.beans.contents.ImageContent;

/**
 * 图片控件
 */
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
    protected void onContentUpdate(ImageContent imageContent) {
        ImageView imageView = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        if (ImageUtils.isAvailable(getContext()) && imageContent != null && imageContent.file != null) {
            Point scaledSize = ImageUtils.getScaledSize(getContext(), imageContent.file.getAbsolutePath(), slotData.width(),
                    slotData.height());
            if (scaledSize != null) {
                lp.width = scaledSize.x;
                lp.height = scaledSize.y;
                lp.gravity = Gravity.CENTER;
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                addView(imageView, lp);
                // On both paths the file's modification time is recorded before the image is
                // handed to the display.
                updateLastModified(imageContent.file);
                ComponentManager.getInstance().getImageDisplay().display(imageContent.file, imageView, lp.width, lp.height);
                // Returning here skips the stretched fallback below.
                return;
            }
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        updateLastModified(imageContent.file);
        // The image is requested at the full slot size, to match the stretched layout.
        ComponentManager.getInstance().getImageDisplay().display(imageContent.file, imageView, slotData.width(), slotData.height());
    }
}
