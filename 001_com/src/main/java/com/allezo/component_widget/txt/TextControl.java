/*
 * Slot view that shows text in a MultipleScrollTextView. setupContentView merges the slot's
 * TextContent with an optional default TextContent, field by field. It then styles the view, sets
 * the text and starts scrolling.
 */
package com.allezo.component_widget.txt;

import android.content.Context;
import android.view.View;

import com.allezo.component_widget.v2.BasicSlotView;

public class TextControl extends BasicSlotView<TextContent> {

    /**
     * Source of fallback values. When it is null, every field of the incoming data is used as is.
     */
    private TextContent defTextContent;

    public TextControl(Context context) {
        super(context);
    }

    @Override
    protected View newContentView() {
        return new MultipleScrollTextView(getContext());
    }

    public void setDefTextContent(TextContent defTextContent) {
        this.defTextContent = defTextContent;
    }

    @Override
    protected void setupContentView(View contentView, TextContent data) {
        if (contentView instanceof MultipleScrollTextView) {
            String speed;
            // Each field falls back to the default only when it holds its unset marker: "-1" for
            // speed and direction, 2 for location, 0 for colors, and 0 or less for size. An
            // explicit location 2 or color 0 therefore also takes the default.
            if (data.speed.equals("-1") && defTextContent != null) {
                speed = defTextContent.speed;
            }else {
                speed = data.speed;
            }

            int location;
            if (data.fontLocation == 2 && defTextContent != null) {
                location = defTextContent.fontLocation;
            }else {
                location = data.fontLocation;
            }
            String direction;
            if (data.direction.equals("-1") && defTextContent != null) {
                direction = defTextContent.direction;
            }else {
                direction = data.direction;
            }
            int fontColor;
            if (data.fontColor == 0 && defTextContent != null) {
                fontColor = defTextContent.fontColor;
            }else {
                fontColor = data.fontColor;
            }
            int backgroundColor;
            if (data.backgroundColor == 0 && defTextContent != null) {
                backgroundColor = defTextContent.backgroundColor;
            }else {
                backgroundColor = data.backgroundColor;
            }
            int fontSize;
            if (data.fontSize <= 0 && defTextContent != null) {
                fontSize = defTextContent.fontSize;
            }else {
                fontSize = data.fontSize;
            }
            


            int speedLevel = 1;
            try {
                // A speed that is not a number leaves level 1, which does not scroll.
                speedLevel = Integer.parseInt(speed);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MultipleScrollTextView scrollTextView = (MultipleScrollTextView) contentView;
            // The style setters run before setText because the lines are built from the stored
            // style. startTextScroll runs after setText so that the widest-line width is current.
            // Direction "1" starts the left-scroll leg.
            scrollTextView.setTextSpeedLevel(speedLevel);
            scrollTextView.setTextGravity(location);
            scrollTextView.setTextColor(fontColor);
            scrollTextView.setTextSize(fontSize);
            scrollTextView.setBackgroundColor(backgroundColor);

            scrollTextView.setText(data.text);
            scrollTextView.startTextScroll("1".equals(direction), width, scrollTextView.getMaxTextWidth());
        }

    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }
}
