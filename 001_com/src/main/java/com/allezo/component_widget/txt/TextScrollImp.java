/*
 * The left cycle runs 0 to -width, then maxTextWidth to 0. The right cycle runs 0 to maxTextWidth,
 * then -width to 0. Each picks its leg from the Scroller's last final x.
 */
package com.allezo.component_widget.txt;

class TextScrollImp extends TextScroll {
    @Override
    void startLeftScroll() {
        if (-width == scroller.getFinalX()) {
            startScroll(maxTextWidth,-maxTextWidth);
        }else {
            startScroll(0,-width);
        }

    }

    @Override
    void startRightScroll() {
        if (maxTextWidth == scroller.getFinalX()) {
            startScroll(-width,width);
        }else {
            startScroll(0,maxTextWidth);
        }
    }
}
