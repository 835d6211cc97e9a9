/*
 * Loops between offset 0 and half the view width plus half the text width. With width 400 and text
 * 200, the left cycle is 0 to -300, then 300 to 0, repeating.
 */
package com.allezo.component_widget.txt;

class TextScrollCenterImp extends TextScroll {
    @Override
    void startLeftScroll() {
        int dxSrc = width / 2 + maxTextWidth / 2;
        if (scroller.getFinalX() == 0) {
            startScroll(0, -dxSrc);
        } else {
            startScroll( dxSrc, -dxSrc);
        }
    }

    @Override
    void startRightScroll() {
        int dxSrc = width / 2 + maxTextWidth / 2;
        if (scroller.getFinalX() == 0) {
            startScroll(0, dxSrc);
        } else {
            startScroll( -dxSrc, dxSrc);
        }

    }
}
