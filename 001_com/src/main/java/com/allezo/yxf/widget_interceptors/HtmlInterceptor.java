/*
 * Turns an AdComponent that has an HTML source into HTML widget content. A missing or empty
 * source, null input and any other type all yield null.
 */
package com.allezo.yxf.widget_interceptors;

import android.text.TextUtils;

import com.allezo.component_widget.html.HtmlContent;
import com.allezo.component_widget.html.HtmlWidgetGenerateInterceptor;
import com.allezo.yxf.bean.legacy.AdComponent;

public class HtmlInterceptor extends HtmlWidgetGenerateInterceptor {

    @Override
    public HtmlContent onInterceptorContent(Object destum) {
        if (destum != null && destum instanceof AdComponent) {
            AdComponent htmlComponent = (AdComponent) destum;
            String src = htmlComponent.getHtmlSrc();
            // A null or empty source gives no content instead of an empty page.
            if (TextUtils.isEmpty(src)) return null;
            return new HtmlContent(src, null);
        }
        return null;
    }
}
