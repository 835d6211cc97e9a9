/*
 * Builds text widget content from two ad shapes. An AdItem carries its style as a JSON string that
 * Gson reads into OldTextAdContent. For an AdItem, only non-empty or positive values overwrite the
 * TextContent defaults. An AdComponent's fields are copied directly. If the JSON cannot be read,
 * the stack trace is printed and null is returned.
 */
package com.allezo.yxf.widget_interceptors;

import android.text.TextUtils;

import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.txt.TextGenerateInterceptor;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bean.widget.OldTextAdContent;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.utils.ColorParser;
import com.google.gson.Gson;

public class TextInterceptor extends TextGenerateInterceptor {

    @Override
    public TextContent onInterceptorContent(Object destum) {
        if (destum != null && destum instanceof AdItem) {
            AdItem adItem = (AdItem) destum;
            try {
                Gson gson = new Gson();
                // Null or empty content makes fromJson return null, so the next getter throws and
                // the catch leads to a null result.
                OldTextAdContent textAdContent = gson.fromJson(adItem.getContent(), OldTextAdContent.class);
                TextContent textContent = new TextContent();

                String fontColor = textAdContent.getFontColor();
                // Each style setting is applied only when present, so a missing field keeps
                // whatever a new TextContent starts with.
                if (!TextUtils.isEmpty(fontColor)) {
                    textContent.fontColor = ColorParser.parseColor(fontColor);
                }

                int fontSize = textAdContent.getFontSize();
                // Zero or negative sizes count as unset.
                if (fontSize > 0) {
                    textContent.fontSize = fontSize;
                }

                String direction = textAdContent.getDirection();
                if (!TextUtils.isEmpty(direction)) {
                    textContent.direction = direction;
                }

                String fontLocation = textAdContent.getFontLocation();
                if (!TextUtils.isEmpty(fontLocation)) {
                    // The location arrives as a string and is parsed to an int; the component
                    // branch below copies it without parsing.
                    textContent.fontLocation = AppUtils.parseIntSafe(fontLocation);
                }

                String speed = textAdContent.getSpeed();
                if (!TextUtils.isEmpty(speed)) {
                    textContent.speed = speed;
                }

                String backgroundColor = textAdContent.getBackgroundColor();
                if (!TextUtils.isEmpty(backgroundColor)) {
                    textContent.backgroundColor = ColorParser.parseColor(backgroundColor);
                }

                // The text is copied even when null, unlike the style fields above.
                textContent.text = textAdContent.getContent();

                return textContent;
            } catch (Exception e) {
                // After printing the trace, control falls through to the final return null.
                e.printStackTrace();
            }
        }else if (destum != null && destum instanceof AdComponent) {
            AdComponent item = (AdComponent) destum;
            TextContent textContent = new TextContent();
            textContent.fontColor = ColorParser.parseColor(item.getFontColor());
            textContent.fontSize = (int) item.getFontSize();
            textContent.direction = item.getDirection();
            textContent.fontLocation = item.getLocation();
            textContent.speed = item.getSpeed();
            textContent.text = item.getTextContent();
            textContent.backgroundColor = ColorParser.parseColor(item.getBackground());
            return textContent;
        }

        return null;
    }
}
