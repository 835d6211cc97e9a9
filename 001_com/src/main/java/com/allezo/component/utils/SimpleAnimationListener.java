/*
 * Animation listener whose end callback clears the animation from its view and cancels it; the
 * view is held weakly so a pending listener does not keep it alive. PageChangeAnimBasic's override
 * calls this first.
 */
package com.allezo.component.utils;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * @Description 动画监听
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

  private final WeakReference<View> viewRef;

  public SimpleAnimationListener(View v) {
    this.viewRef = new WeakReference<View>(v);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    View v = viewRef.get();
    if (v != null) {
      v.clearAnimation();
    }
    if (animation != null)
      animation.cancel();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

}
