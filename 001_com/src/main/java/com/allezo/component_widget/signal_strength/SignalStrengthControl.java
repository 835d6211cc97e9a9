/*
 * Slot view that shows the signal icon as a single ImageView and applies the drawable and tint
 * from a SignalStrengthContent. Its default background resource is the empty wifi icon, and its
 * default color is 0.
 */
package com.allezo.component_widget.signal_strength;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.allezo.component_widget.R;
import com.allezo.component_widget.v2.BasicSlotView;

public class SignalStrengthControl extends BasicSlotView<SignalStrengthContent> {

    public SignalStrengthControl(Context context) {
        super(context);
    }

    @Override
    protected View newContentView() {
        //根据Type展示信号强度
        return new ImageView(getContext());
    }

    @Override
    protected void setupContentView(View view, SignalStrengthContent content) {
        if (view instanceof ImageView) {
            final int drawableId = content.getDrawableId();
            // Zero is skipped rather than cleared, so an update that carries only a color keeps
            // the previous image, and the same holds for the color check below.
            if(drawableId != 0) {
                ((ImageView) view).setImageResource(drawableId);
            }
            final int wifiBgColor = content.getWifiBgColor();
            if(wifiBgColor != 0) {
                ((ImageView) view).setColorFilter(wifiBgColor);
            }
        }
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.drawable.ic_wifi_null;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0; //不用染色
    }
}
