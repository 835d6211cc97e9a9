/*
 * Slides the outgoing view right by width pixels with no vertical move; for example width 1920
 * moves it 1920 px, past a container that wide.
 */
package com.allezo.component.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * @Description 广告页面切换动画（移出屏幕）
 */

public class PageChangeTranslateOnlyOut extends PageChangeAnimBasic {

    public PageChangeTranslateOnlyOut(int width, int height, long durationMillis) {
        super(width, height, durationMillis);
    }

    @Override
    protected Animation getAnimation() {
        return new TranslateAnimation(0, width, 0, 0);
    }

}
