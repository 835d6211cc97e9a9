/*
 * Base for animated slot switches: onPageChange adds the incoming view, lifts the outgoing view
 * above it, runs the subclass's animation on the outgoing view and removes it when the animation
 * ends, so the new content is revealed beneath. The constructor's duration overrides whatever the
 * subclass animation sets, and width and height are kept for subclasses to size their motion.
 */
package com.allezo.component.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.allezo.component.BasicSlotView;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.beans.IPageChange;

/**
 * @Description 广告页面切换动画基类
 */
public abstract class PageChangeAnimBasic implements IPageChange {

    public int width;
    public int height;
    public long durationMillis;

    public PageChangeAnimBasic(int width, int height, long durationMillis) {
        this.width = width;
        this.height = height;
        this.durationMillis = durationMillis;
    }

    protected abstract Animation getAnimation();

    /**
     * Two slot views showing items with the same id count as equal; any other view type or a
     * missing item never does.
     */
    protected boolean isEquals(View removeView, View addView) {
        if (removeView instanceof BasicSlotView && addView instanceof BasicSlotView) {
            IDisplayData det0 = ((BasicSlotView) removeView).displayData;
            if (det0 != null) {
                IDisplayData det1 = ((BasicSlotView) addView).displayData;
                if (det1 != null && det0.getId() == det1.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPageChange(final ViewGroup viewGroup, View removeView, View addView) {
        if (addView != null) {
            viewGroup.addView(addView);
        }

        if (removeView == null) return;

        // When the item is unchanged the old view is removed at once with no animation.
        if (isEquals(removeView, addView)) {
            viewGroup.removeView(removeView);
            return;
        }

        View v = removeView;
        v.bringToFront();
        Animation anim = getAnimation();
        anim.setDuration(durationMillis);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new SimpleAnimationListener(v) {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                viewGroup.removeView(removeView);
            }

        });
        v.startAnimation(anim);
    }

}
