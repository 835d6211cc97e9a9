/*
 * Builds FrameLayout params sized width by height from an IMeasure, placed by its top and left
 * values used as margins.
 */
package com.allezo.component_widget.v2;

import android.widget.FrameLayout;

public final class MeasureDefaults {
    public static FrameLayout.LayoutParams frameLayoutParams(IMeasure measure) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(measure.width(), measure.height());
        layoutParams.topMargin = measure.top();
        layoutParams.leftMargin = measure.left();
        return layoutParams;
    }

}
