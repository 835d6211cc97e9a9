/*
 * Shows the time by placing a new full-size, centred TimeView, styled and configured from each
 * TimeContent update.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.allezo.component.BasicSlotView;
import com.allezo.component.beans.contents.TimeContent;

public class TimeControl2 extends BasicSlotView<TimeContent> {
    public TimeControl2(Context context) {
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
    protected void onContentUpdate(TimeContent data) {
        // Clears the previous TimeView so repeated updates replace the display rather than
        // stacking views.
        removeAllViews();
        TimeView display = new TimeView(getContext().getApplicationContext());
        //时间文字大小
        display.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.fontSize);
        //时间文字颜色
        display.setTextColor(data.fontColor);
        display.setGravity(Gravity.CENTER);
        String text = data.text;
        // A null text passes null elements, which TimeView's pattern builder treats as the
        // locale's default format.
        String[] textElement = text == null ? null : text.split(",");
        display.setElement(textElement, data.isShowLunar());

        addView(display, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
