/*
 * Stacks one single-line ScrollTextView per line of text vertically, splitting the text on "<br>".
 * The style setters only store values, which setText copies into each child as it creates it, so
 * they must be called before setText to affect the lines. setText also records the widest line's
 * pixel width, which a caller passes back into startTextScroll so that every line scrolls over the
 * same distance.
 */
package com.allezo.component_widget.txt;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class MultipleScrollTextView extends LinearLayout implements IScrollText {
    private static final String BR = "<br>";
    private CharSequence text;
    private int maxTextWidth = 0;  // 文字最大的宽度
    private int color;
    private int gravity;
    private float size;
    private int speedLevel;

    public MultipleScrollTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public int getMaxTextWidth() {
        return maxTextWidth;
    }

    void itemText(String text) {
        ScrollTextView scrollTextView = new ScrollTextView(getContext());
        scrollTextView.setTextSize(size);
        scrollTextView.setTextColor(color);
        scrollTextView.setTextGravity(gravity);
        scrollTextView.setTextSpeedLevel(speedLevel);
        scrollTextView.setText(text);

        TextPaint paint = scrollTextView.getPaint();
        // 取最大
        maxTextWidth = (int) Math.max(maxTextWidth, paint.measureText(text));
        addView(scrollTextView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setText(CharSequence text) {
        this.text = text;
        // Empty or null text leaves the current children and the recorded width unchanged.
        if (TextUtils.isEmpty(text)) return;
        if (getChildCount()>0) {
            removeAllViews();
        }
        // 最大宽度重新计算
        maxTextWidth = 0;
        String text_clean = text.toString();
        if (text_clean.indexOf(BR) == -1) {
            itemText(text_clean);
        }else {
            // split drops trailing empty strings but keeps inner ones, so "a<br><br>b" yields
            // three lines, the middle one empty.
            String[] split = text_clean.split(BR);
            if (split == null) return;
            for (String s : split) {
                itemText(s);
            }
        }

    }

    //设置文字颜色
    @Override
    public void setTextColor(int color) {
        this.color = color;
    }

    //设置文字对齐方式
    @Override
    public void setTextGravity(int gravity) {
        this.gravity = gravity;
        // Code 6 aligns the children right and code 4 aligns them left; any other value centers
        // them. Each child also receives the same code.
        switch (gravity) {
            case 6: //右对齐
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 4: //左对齐
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            default: //居中
                setGravity(Gravity.CENTER);
                break;
        }
    }

    //设置字体大小
    @Override
    public void setTextSize(float size) {
        this.size = size;
    }

    //设置移动速度
    @Override
    public void setTextSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    @Override
    public void startTextScroll(boolean atStart, int width, int maxTextWidth) {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt != null && childAt instanceof ScrollTextView) {
                    ((ScrollTextView) childAt).startTextScroll(atStart, width, maxTextWidth);
                }

            }
        }
    }
}
