/*
 * Shows a caption as a vertical stack of single-line ScrollTextView rows, one row per segment of
 * the text split on the "<br>" marker. The size, color, gravity and speed setters only store
 * values. setText builds the rows and copies those values into each new row, so the setters must
 * be called before setText to take effect. While building the rows it records the widest measured
 * row in maxTextWidth, and startTextScroll hands the same arguments to every row.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 多行滚动字幕
 */
public class MultipleScrollTextView extends LinearLayout implements IScrollText {
    public static final String BR = "<br>";
    /**
     * Widest row in pixels from the last setText, truncated to int; it is reset to 0 before each
     * rebuild.
     */
    private int maxTextWidth = 0;//最大文字宽度
    private float size;
    private int color;
    private int gravity;
    private int speedLevel;
    private CharSequence text;

    public MultipleScrollTextView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public int getMaxTextWidth() {
        return maxTextWidth;
    }

    /**
     * Creates one row from the stored style fields and raises maxTextWidth if this row measures
     * wider; e.g. rows measuring 120.7 and 98.2 leave it at 120.
     */
    void itemText(String str) {
        ScrollTextView item = new ScrollTextView(getContext());
        item.setTextSize(size);
        item.setTextColor(color);
        item.setTextGravity(gravity);
        item.setTextSpeedLevel(speedLevel);
        item.setText(str);
        TextPaint paint = item.getPaint();
        maxTextWidth = (int) Math.max(maxTextWidth, paint.measureText(str));
        addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setText(CharSequence text) {
        this.text = text;
        // 空字幕默认不进行设置
        if (TextUtils.isEmpty(text))
            return;
        // An empty or null text returns before this point, so the rows from the previous text stay
        // on screen.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        maxTextWidth = 0;
        String s = text.toString();
        //如果无"<br>"，则将其作为单行显示
        if (s.indexOf(BR) == -1) {
            itemText(s);
        } else {
            //通过换行来拆分字幕
            String[] texts = s.split(BR);
            if (texts == null) return;
            // split treats "<br>" as a regex with no special characters, so it matches literally.
            // Trailing empty pieces are dropped but leading ones are kept, so "<br>a<br>" yields
            // an empty row followed by "a".
            for (String str : texts) {
                itemText(str);
            }
        }
    }

    @Override
    public void setTextColor(int color) {
        this.color = color;
    }

    @Override
    public void setTextGravity(int gravity) {
        this.gravity = gravity;
        switch (gravity) {
            case 6: // 右对齐
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 4: // 左对齐
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            default:
                setGravity(Gravity.CENTER);
                break;
        }
    }

    @Override
    public void setTextSize(float textSize) {
        this.size = textSize;
    }

    @Override
    public void setTextSpeedLevel(int level) {
        this.speedLevel = level;
    }

    @Override
    public void startTextScroll(boolean fromLeft, int viewWidth, int viewHeight) {
        int count = getChildCount();
        if (count <= 0) return;
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view != null && view instanceof ScrollTextView) {
                ScrollTextView scrollTextView = ((ScrollTextView) view);
                scrollTextView.startTextScroll(fromLeft, viewWidth, viewHeight);
            }
        }
    }
}
