/*
 * Wraps an AdComponent's source into screen-casting content with no checksum. Null or any other
 * type yields null.
 */
package com.allezo.yxf.widget_interceptors;

import com.allezo.component_widget.qr_cast.QrCastWidgetGenerateInterceptor;
import com.allezo.component_widget.qr_cast.ThrowingScreenContent;
import com.allezo.yxf.bean.legacy.AdComponent;

public class QrCastInterceptor extends QrCastWidgetGenerateInterceptor {

    @Override
    public ThrowingScreenContent onInterceptorContent(Object destum) {
        if(destum != null && destum instanceof AdComponent){
            AdComponent qrCast = (AdComponent) destum;
            return new ThrowingScreenContent(qrCast.getSrc(), null);
        }
        return null;
    }
}
