package com.allezo.component_widget.txt;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

/**
 * Common setter contract for single and multi-line scrolling text; setters store style, and
 * startTextScroll starts motion.
 */
public interface IScrollText {
    // 设置颜色
    void setTextColor(@ColorInt int color);
    // 设置布局
    void setTextGravity(int gravity);
    // 设置字体大小
    void setTextSize(float size);

    /**
     * 设置滚动速度
     *
     * @param speedLevel 速度等级，1-5。 1:不滚动，2:非常慢，3:正常。
     *                   4:比较快,5:最快
     */
    void setTextSpeedLevel(@IntRange(from = 1, to = 5) int speedLevel);

    // 设置文字
    void setText(CharSequence text);

    /**
     * @param atStart 文字从开始的位置滚动
     *                true的时候，文字从开始的位置滚动
     *                false的时候，文字从结束为起点滚动
     * @param width   view的宽度
     * @param maxTextWidth 文字的最大宽度
     */
    void startTextScroll(boolean atStart, int width, int maxTextWidth);
}
