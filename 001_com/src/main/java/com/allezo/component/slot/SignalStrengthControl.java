/*
 * Slot view that shows a Wi-Fi icon filling the slot, optionally tinted with the content's color.
 * Later icon changes arrive through updateWifiIcon.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component.BasicSlotView;
import com.allezo.component.R;
import com.allezo.component.beans.contents.SignalStrengthContent;
import com.allezo.component.utils.LogUtils;

public class SignalStrengthControl extends BasicSlotView<SignalStrengthContent> {

    private int color;
    private ImageView imageView;

    public SignalStrengthControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.drawable.ic_wifi_null;
    }

    @Override
    public void updateWifiIcon(int drawableId) {
        // Does nothing before the first content update creates the image view. A color of 0
        // applies no tint but leaves any earlier filter on the view.
        if (imageView != null) {
            imageView.setImageResource(drawableId);
            if (color != 0) {
                imageView.setColorFilter(color);
            }
        }
    }

    @Override
    protected void onContentUpdate(SignalStrengthContent content) {
        LogUtils.d("SignalStrengthControl", content.getWifiBgColor() + "");
        color = content.getWifiBgColor();
        // Each content update adds a new full-size image view, and later icon updates go only to
        // this newest one.
        imageView = new ImageView(getContext());
        addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        updateWifiIcon(content.getDrawableId());
    }

}
