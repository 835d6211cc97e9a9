/*
 * Claims the "CONTENT" and "txt" widget types and builds a TextControl for them. It lists no URLs,
 * returning null, and accepts every content as valid.
 */
package com.allezo.component_widget.txt;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

public abstract class TextGenerateInterceptor implements WidgetGenerateInterceptor<TextContent> {


    @Override
    public String[] supportType() {
        return new String[]{"CONTENT", "txt"};
    }

    @Override
    public String[] getUrls(TextContent data) {
        return null;
    }

    @Override
    public BasicSlotView onInterceptor(Context mContext) {
        return new TextControl(mContext);
    }

    @Override
    public boolean isValidContent(TextContent src) {
        return true;
    }

}
