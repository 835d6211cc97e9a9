/*
 * Chooses the next move from the last final X: leftward goes 0 to -width, then maxTextWidth to 0;
 * rightward goes 0 to maxTextWidth, then -width to 0.
 */
package com.allezo.component.slot;

/**
 * 交替按view宽度与文字宽度滚动
 */
class TextScrollImp extends TextScroll {

   @Override
   void startLeftScroll() {
      if (-width == scroller.getFinalX()) {
         startScroll(maxTextWidth, -maxTextWidth);
      } else {
         startScroll(0, -width);
      }
   }

   @Override
   void startRightScroll() {
      if (maxTextWidth == scroller.getFinalX()) {
         startScroll(-width, width);
      } else {
         startScroll(0, maxTextWidth);
      }
   }
}
