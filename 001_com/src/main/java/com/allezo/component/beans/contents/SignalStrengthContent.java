/*
 * Bean carrying an int drawableId and an int wifiBgColor; the setters store values unchecked, and
 * both read 0 until set.
 */
package com.allezo.component.beans.contents;

public class SignalStrengthContent implements IContent {
    private int drawableId;
    private int wifiBgColor;

    public int getDrawableId() {
        return drawableId;
    }

    public int getWifiBgColor() {
        return wifiBgColor;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setWifiBgColor(int wifiBgColor) {
        this.wifiBgColor = wifiBgColor;
    }
}
