/*
 * Builds image widget content from either of two ad shapes. An AdItem supplies its URL and MD5,
 * and an AdComponent supplies only its source. Null or any other type yields null.
 */
package com.allezo.yxf.widget_interceptors;

import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.img.ImageGenerateInterceptor;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.bean.legacy.AdItem;

public class ImageInterceptor extends ImageGenerateInterceptor {

    @Override
    public ImageContent onInterceptorContent(Object destum) {
        if (destum != null && destum instanceof AdItem) {
            AdItem adItem = (AdItem) destum;
            return new ImageContent(adItem.getUrl(), adItem.getFileMd5());
        }else if (destum != null && destum instanceof AdComponent) {
            AdComponent adItem = (AdComponent) destum;
            return new ImageContent(adItem.getSrc(), null);
        }
        return null;
    }
}
