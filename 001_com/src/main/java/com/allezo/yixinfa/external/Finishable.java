/*
 * Single-method contract the presenter's USB listener calls to close the external playback screen.
 */
package com.allezo.yixinfa.external;

public interface Finishable {
    void finish();
}
