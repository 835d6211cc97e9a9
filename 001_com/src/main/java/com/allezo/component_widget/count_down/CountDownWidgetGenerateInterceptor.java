/*
 * Creates a CountDownTimeControl for each widget whose type is "countdown", the only type it
 * reports in supportType.
 */
package com.allezo.component_widget.count_down;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.SimpleWidgetGenerateInterceptor;

public abstract class CountDownWidgetGenerateInterceptor extends SimpleWidgetGenerateInterceptor<CountDownTimeContent> {

    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new CountDownTimeControl(context);
    }

    @Override
    public String[] supportType() {
        return new String[]{"countdown"};
    }
}
