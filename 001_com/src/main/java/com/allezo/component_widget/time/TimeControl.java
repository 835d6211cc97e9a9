/*
 * Slot view that shows a TimeView clock and applies a TimeContent's background, text size, color,
 * element list and lunar flag to it.
 */
package com.allezo.component_widget.time;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.allezo.component_widget.v2.BasicSlotView;

public class TimeControl extends BasicSlotView<TimeContent> {


    public TimeControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }

    @Override
    protected View newContentView() {
        TimeView view = new TimeView(getContext().getApplicationContext());
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void setupContentView(View contentView, TimeContent data) {
        if (contentView instanceof TimeView) {

            contentView.setBackgroundColor(data.backgroundColor);

            TimeView timeView = (TimeView) contentView;
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.fontSize);
            timeView.setTextColor(data.fontColor);
            // Text is split on commas into element keys such as "hour,minutes", and null text
            // passes null, which selects the locale's default pattern. The size is applied in raw
            // pixels.
            timeView.setElement(data.text == null ? null : data.text.split(","), data.isShowLunar());
        }
    }

}
