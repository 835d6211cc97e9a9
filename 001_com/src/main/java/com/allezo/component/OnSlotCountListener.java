/*
 * Callback that reports a slot count for a given screen view.
 */
package com.allezo.component;

import androidx.annotation.NonNull;

public interface OnSlotCountListener {
    void onSlotCount(@NonNull ScreenView currentView, int count);
}
