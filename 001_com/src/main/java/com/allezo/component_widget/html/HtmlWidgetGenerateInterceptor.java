/*
 * Maps the "html" type to an HtmlControl, asks for only the package URL to be fetched, and accepts
 * content once both the package and its unpacked index.html pass the assist's file check.
 */
package com.allezo.component_widget.html;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

import java.io.File;

/**
 * 功能描述: html动态组件渲染
 */

public abstract class HtmlWidgetGenerateInterceptor implements WidgetGenerateInterceptor<HtmlContent> {

    @Override
    public String[] supportType() {
        return new String[]{"html"};
    }

    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new HtmlControl(context);
    }

    @Override
    public String[] getUrls(HtmlContent content) {
        return new String[]{content.url};
    }

    @Override
    public boolean isValidContent(HtmlContent content) {
        File file = content.file;
        File indexFile = content.indexFile;
        // The package is checked against fileMd5 and index.html with no MD5; && skips the second
        // check when the first fails.
        return ComponentManager.getInstance().getAssist().isValidFile(file, content.fileMd5, "HtmlContent file")
                && ComponentManager.getInstance().getAssist().isValidFile(indexFile, null, "HtmlContent indexFile");
    }


}
