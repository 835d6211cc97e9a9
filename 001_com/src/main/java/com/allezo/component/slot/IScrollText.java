package com.allezo.component.slot;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

/**
 * 滚动字幕接口
 */
public interface IScrollText {

    /**
     * 设置滚动字幕文字大小
     *
     * @param size 文字大小(pixel)
     * @see android.widget.TextView#setTextSize
     */
    void setTextSize(float size);

    /**
     * 设置滚动字幕文字颜色
     *
     * @param color 文字颜色
     * @see android.widget.TextView#setTextColor
     */
    void setTextColor(@ColorInt int color);

    /**
     * 设置滚动字幕文本
     *
     * @param text 文本
     * @see android.widget.TextView#setText
     */
    void setText(CharSequence text);

    /**
     * 设置滚动字幕显示方向，从左往右，从上往下
     */
    void setTextGravity(int gravity);

    /**
     * 设置文本滚动速度及滚动动画
     *
     * @param speedLevel 滚动速度，取值 1 到 5
     */
    void setTextSpeedLevel(@IntRange(from = 1L, to = 5L) int speedLevel);

    /**
     * 启动文本滚动动画
     *
     * @param on     开始
     */
    void startTextScroll(boolean on, int width, int height);
}
