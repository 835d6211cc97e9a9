/*
 * Supplies the splash screen's welcome and ad drawables; either may be null.
 */
package com.allezo.yixinfa.activitys;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface SplashImageProvider {

    @Nullable
    Drawable getWelcomeImage();

    @Nullable Drawable getAdImage();
}
