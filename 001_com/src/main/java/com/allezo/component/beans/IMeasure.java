/*
 * Size and position of a laid-out element, along with ready-made FrameLayout params for it.
 */
package com.allezo.component.beans;

import android.widget.FrameLayout;

public interface IMeasure {
    FrameLayout.LayoutParams frameLayoutParams();

    int height();

    int left();

    int top();

    int width();
}
