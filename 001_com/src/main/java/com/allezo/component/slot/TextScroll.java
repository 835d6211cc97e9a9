/*
 * Base for scroll strategies that start a Scroller motion lasting the distance divided by the
 * speed. init must run before any start call, and subclasses pick each move from the Scroller's
 * last final X.
 */
package com.allezo.component.slot;

import android.widget.Scroller;

public abstract class TextScroll {
   protected float speed;
   protected int width;
   protected int maxTextWidth;
   protected Scroller scroller;

   abstract void startLeftScroll();

   abstract void startRightScroll();

   protected int generateDuration(int dx) {
      // For example, 300 pixels at speed 0.5 gives 600; a speed of zero or below gives zero
      // duration.
      if (speed <= 0f) return 0;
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
}
