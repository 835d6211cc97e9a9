/*
 * Chooses the next move from the last final X: leftward goes 0 to -maxTextWidth, then width to 0;
 * rightward goes 0 to width, then -maxTextWidth to 0.
 */
package com.allezo.component.slot;

class TextScrollRightImp extends TextScroll {
   @Override
   void startLeftScroll() {
      if (-maxTextWidth == scroller.getFinalX()) {
         startScroll(width, -width);
      } else {
         startScroll(0, -maxTextWidth);
      }
   }

   @Override
   void startRightScroll() {
      if (width == scroller.getFinalX()) {
         startScroll(-maxTextWidth, maxTextWidth);
      } else {
         startScroll(0, width);
      }
   }
}
