/*
 * Builds new 500 ms animations with a linear interpolator: a fade in, a fade out and a horizontal
 * slide; each call returns a fresh instance, so callers may start them on several views at once.
 */
package com.allezo.component.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * @Description 动画工具类
 */

public class AnimUtils {
  public static Animation getInAnimation() {
    Animation animation = new AlphaAnimation(0, 1);
    animation.setDuration(500);
    LinearInterpolator linearInterpolator = new LinearInterpolator();
    animation.setInterpolator(linearInterpolator);
    return animation;
  }

  public static Animation getOutAnimation() {
    Animation animation = new AlphaAnimation(1, 0);
    animation.setDuration(500);
    LinearInterpolator linearInterpolator = new LinearInterpolator();
    animation.setInterpolator(linearInterpolator);
    return animation;
  }

  /**
   * @abstract 获取水平平移动画
   */
  public static Animation getTranslateAnimation(int fromX, int toX) {
    // Offsets are pixels from the view's own position with no vertical move; for example
    // getTranslateAnimation(0, 300) slides a view 300 px right.
    Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
    animation.setDuration(500);
    LinearInterpolator linearInterpolator = new LinearInterpolator();
    animation.setInterpolator(linearInterpolator);
    return animation;
  }


}
