package com.allezo.component_widget.v2;

import android.widget.FrameLayout;

/**
 * Position and size of a laid-out area.
 */
public interface IMeasure {

    FrameLayout.LayoutParams frameLayoutParams();

    int height();

    int left();

    int top();

    int width();

}
