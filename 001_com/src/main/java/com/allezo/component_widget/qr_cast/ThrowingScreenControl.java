/*
 * Shows sweepScreen content as one image stretched over the whole slot. newContentView makes the
 * ImageView. setupContentView then refreshes the file's last-modified time and asks the assist to
 * draw the local file at the slot's width and height.
 */
package com.allezo.component_widget.qr_cast;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.allezo.component_widget.R;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;

public class ThrowingScreenControl extends BasicSlotView<ThrowingScreenContent> {

    public ThrowingScreenControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return Color.parseColor("#A4BFFA");
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_sweep;
    }

    @Override
    protected View newContentView() {
        ImageView imageView = new ImageView(getContext());
        // FIT_XY fills the view on both axes without keeping the aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    protected void setupContentView(View contentView, ThrowingScreenContent model) {
        // Any other view type is ignored, leaving the content undrawn.
        if (contentView instanceof ImageView) {
            ComponentManager.getInstance().getAssist().updateLastModified(model.file);
            ComponentManager.getInstance().getAssist().display(model.file,width,height,(ImageView) contentView);
        }
    }

}
