package com.allezo.yixinfa.activitys;

/**
 * Told when a series of quick taps is complete (see HitActivity).
 */
public interface MultiTapListener {

    void onMultiTap();
}
