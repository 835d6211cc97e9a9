/*
 * Slot view for operating content. On each content update it may fill the slot with a stretched
 * background image, and it routes clicks to the subclass's onInterClick with the slot data and
 * that content. The last content is kept so that the click listener, which is cleared on detach,
 * can be restored when the view is attached again.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component.BasicSlotView;
import com.allezo.component.ComponentManager;
import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.contents.OperatingContent;

import java.io.File;

public abstract class OperatingControl extends BasicSlotView<OperatingContent> {

    private OperatingContent lastContent;

    public OperatingControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    @Override
    protected void onContentUpdate(OperatingContent content) {
        File launchTimeBgFile = content.getLaunchTimeBgFile();
        // The image is added only when isValidFile accepts the launch-time file, and it is loaded
        // at the slot's own width and height.
        if (isValidFile(launchTimeBgFile)) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ComponentManager.getInstance().getImageDisplay().display(launchTimeBgFile, imageView, slotData.width(), slotData.height());
        }
        lastContent = content;
        setOnClickListener((v) -> onInterClick(slotData, content));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Copied to a final local so the restored listener uses the content current at attach
        // time.
        final OperatingContent content = lastContent;
        if (content != null) {
            setOnClickListener((v) -> onInterClick(slotData, content));
        }
    }

    public abstract void onInterClick(ISlotData slotData, OperatingContent content);

    @Override
    protected void onDetachedFromWindow() {
        setOnClickListener(null);
        super.onDetachedFromWindow();
    }
}
