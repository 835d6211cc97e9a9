/*
 * Switches with no animation, removing the old view before adding the new one; a null argument
 * just skips its step.
 */
package com.allezo.component.utils;

import android.view.View;
import android.view.ViewGroup;

import com.allezo.component.beans.IPageChange;

/**
 * @Description 广告页面切换（默认切换方案：直接移除/添加）
 */

public class PageChangeNormal implements IPageChange {

    @Override
    public void onPageChange(ViewGroup viewGroup, View removeView, View addView) {
        if (removeView != null) viewGroup.removeView(removeView);
        if (addView != null) viewGroup.addView(addView);
    }

}
