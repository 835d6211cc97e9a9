/*
 * Fades the outgoing view from opaque to transparent; PageChangeAnimBasic sets timing and removes
 * that view once the fade ends.
 */
package com.allezo.component.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * @Description 广告页面切换动画（像素渐变）
 */

public class PageChangeAlpha extends PageChangeAnimBasic {

    public PageChangeAlpha(int width, int height, long durationMillis) {
        super(width, height, durationMillis);
    }

    @Override
    protected Animation getAnimation() {
        return new AlphaAnimation(1, 0);
    }

}
