/*
 * Data for a SignalStrengthControl slot: the drawable resource to show and a tint color, where 0
 * in either field leaves the view's current image or filter unchanged.
 */
package com.allezo.component_widget.signal_strength;

import com.allezo.component_widget.v2.IContent;

public class SignalStrengthContent implements IContent {


    private int drawableId;
    private int wifiBgColor;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getWifiBgColor() {
        return wifiBgColor;
    }

    public void setWifiBgColor(int wifiBgColor) {
        this.wifiBgColor = wifiBgColor;
    }
}
