/*
 * Callback that animates a container switching from an old view, which may be null, to a new,
 * non-null view.
 */
package com.allezo.component.beans;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面切换动画
 */
public interface IPageChange {
    public void onPageChange(@NonNull final ViewGroup container, @Nullable final View oldView, @NonNull final View newView);
}
