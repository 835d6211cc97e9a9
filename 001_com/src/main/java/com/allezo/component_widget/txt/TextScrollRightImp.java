/*
 * The left cycle runs 0 to -maxTextWidth, then width to 0. The right cycle runs 0 to width, then
 * -maxTextWidth to 0. The Scroller's last final x picks the leg.
 */
package com.allezo.component_widget.txt;

class TextScrollRightImp extends TextScroll {
    @Override
    void startLeftScroll() {
        if (-maxTextWidth == scroller.getFinalX()) {
            startScroll(width,-width);
        }else {
            startScroll(0,-maxTextWidth);
        }
    }
    @Override
    void startRightScroll() {
        if (width == scroller.getFinalX()) {
            startScroll(-maxTextWidth,maxTextWidth);
        }else {
            startScroll(0,width);
        }
    }
}
