/*
 * Maps the "img" and "IMG" types to an ImageControl, requests the single content URL and treats
 * content as valid when its file passes the assist's check against fileMd5.
 */
package com.allezo.component_widget.img;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

/**
 * 功能描述: 图片动态组件渲染
 */

public abstract class ImageGenerateInterceptor implements WidgetGenerateInterceptor<ImageContent> {

    @Override
    public String[] supportType() {
        return new String[]{"img", "IMG"};
    }

    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new ImageControl(context);
    }

    @Override
    public String[] getUrls(ImageContent content) {
        return new String[]{content.url};
    }

    @Override
    public boolean isValidContent(ImageContent content) {
        // Only the one file is checked, unlike the HTML and interactive variants.
        return ComponentManager.getInstance().getAssist().isValidFile(content.file, content.fileMd5, "ImageContent file");
    }


}
