/*
 * Base for the scroll strategies. It holds the view width, the widest text width, the speed and
 * the shared Scroller, and turns a leg's distance into a duration.
 */
package com.allezo.component_widget.txt;

import android.widget.Scroller;

public abstract class TextScroll {
    protected Scroller scroller;
    // 速度
    protected float speed;
    // 父类可见宽度
    protected int width;
    // 文字宽度
    protected int maxTextWidth;

    /**
     * Duration in ms is distance divided by speed; a speed of 0 or less gives 0.
     */
    protected int generateDuration(int dx) {
        if (speed <= 0) return 0;
        return (int) (dx / speed);
    }

    public void init(int width, int maxTextWidth, float speed, Scroller scroller) {
        this.width = width;
        this.maxTextWidth = maxTextWidth;
        this.speed = speed;
        this.scroller = scroller;
    }

    protected void startScroll(int startX, int dx) {
        if (scroller == null) return;
        scroller.startScroll(startX, 0, dx, 0, generateDuration(Math.abs(dx)));
    }

    abstract void startLeftScroll();
    abstract void startRightScroll();
}
