/*
 * Moves by half the view width plus half the text width, so width 800 and text 400 give 600
 * pixels. The first run starts at 0, and later runs start from the far side and return to 0.
 */
package com.allezo.component.slot;

class TextScrollCenterImp extends TextScroll {
   @Override
   void startLeftScroll() {
      int dx = width / 2 + maxTextWidth / 2;
      if (scroller.getFinalX() == 0) {
         startScroll(0, -dx);
      } else {
         startScroll(dx, -dx);
      }
   }

   @Override
   void startRightScroll() {
      int dx = width / 2 + maxTextWidth / 2;
      if (scroller.getFinalX() == 0) {
         startScroll(0, dx);
      } else {
         startScroll(-dx, dx);
      }
   }
}
