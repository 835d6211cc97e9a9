/*
 * Position and size of a laid-out area; by default, frameLayoutParams is built from them by
 * MeasureDefaults.
 */
package com.allezo.component_widget.v2;

import android.widget.FrameLayout;

public interface IMeasure {

    default FrameLayout.LayoutParams frameLayoutParams() {
        return MeasureDefaults.frameLayoutParams(this);
    }

    int height();

    int left();

    int top();

    int width();

}
