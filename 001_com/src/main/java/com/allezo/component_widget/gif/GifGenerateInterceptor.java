/*
 * Maps the "gif" type to a GifControl; URL listing and file validation come unchanged from
 * ImageGenerateInterceptor, so the content is an ImageContent.
 */
package com.allezo.component_widget.gif;

import android.content.Context;

import com.allezo.component_widget.img.ImageGenerateInterceptor;
import com.allezo.component_widget.v2.BasicSlotView;

public abstract class GifGenerateInterceptor extends ImageGenerateInterceptor {
    @Override
    public String[] supportType() {
        return new String[]{"gif"};
    }


    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new GifControl(context);
    }
}
