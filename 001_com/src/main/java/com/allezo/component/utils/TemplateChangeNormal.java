/*
 * Template switch without animation that adds the new view before removing the old one, the
 * reverse of PageChangeNormal's order; null arguments skip their step.
 */
package com.allezo.component.utils;

import android.view.View;
import android.view.ViewGroup;

import com.allezo.component.beans.IPageChange;

/**
 * @Description 换模板（默认处理方案：直接移除/添加）
 */

public class TemplateChangeNormal implements IPageChange {

    @Override
    public void onPageChange(ViewGroup viewGroup, final View removeView, View addView) {
        if(addView!=null) viewGroup.addView(addView);
        if (removeView != null) {
            viewGroup.removeView(removeView);
        }
    }

}
