/*
 * Claims the "time" widget type and builds a TimeControl for each request. The class is abstract,
 * so only a subclass can be created.
 */
package com.allezo.component_widget.time;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.SimpleWidgetGenerateInterceptor;

public abstract class TimeWidgetGenerateInterceptor extends SimpleWidgetGenerateInterceptor<TimeContent> {

    @Override
    public String[] supportType() {
        return new String[]{"time"};
    }

    @Override
    public BasicSlotView onInterceptor(Context mContext) {
        return new TimeControl(mContext);
    }

}
