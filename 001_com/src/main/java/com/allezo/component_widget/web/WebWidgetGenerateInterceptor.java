/*
 * Produces WebControl slots for the content types "web" and "WEB", rejecting content without a
 * URL.
 */
package com.allezo.component_widget.web;

import android.content.Context;
import android.text.TextUtils;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

public abstract class WebWidgetGenerateInterceptor implements WidgetGenerateInterceptor<WebContent> {

    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new WebControl(context);
    }

    @Override
    public boolean isValidContent(WebContent content) {
        // TextUtils.isEmpty is true for both null and "", so either is rejected; content itself
        // must be non-null.
        return !TextUtils.isEmpty(content.url);
    }

    @Override
    public String[] getUrls(WebContent content) {
        return null;
    }

    @Override
    public String[] supportType() {
        return new String[]{"web", "WEB"};
    }
}
