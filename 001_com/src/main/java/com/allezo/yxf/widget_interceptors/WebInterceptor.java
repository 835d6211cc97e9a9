/*
 * Builds web content from an AdItem's content or an AdComponent's source. Null or any other type
 * yields null.
 */
package com.allezo.yxf.widget_interceptors;

import com.allezo.component_widget.web.WebContent;
import com.allezo.component_widget.web.WebWidgetGenerateInterceptor;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.bean.legacy.AdItem;

public class WebInterceptor extends WebWidgetGenerateInterceptor {
    @Override
    public WebContent onInterceptorContent(Object destum) {
        if (destum != null && destum instanceof AdItem) {
            AdItem adItem = (AdItem) destum;
            // An AdItem passes its content field, not its URL, to WebContent.
            return new WebContent(adItem.getContent());
        }
        if (destum != null && destum instanceof AdComponent) {
            AdComponent adItem = (AdComponent) destum;
            return new WebContent(adItem.getSrc());
        }
        return null;
    }
}
