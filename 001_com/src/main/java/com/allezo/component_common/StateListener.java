/*
 * Callback that receives a boolean state; ComponentHub uses it for connectivity changes.
 */
package com.allezo.component_common;

public interface StateListener {
    void onStateChanged(boolean state);
}
