/*
 * Handles the "sweepScreen" content type for the widget system. Each request gets a new
 * ThrowingScreenControl, the content's single url is what gets fetched, and content counts as
 * valid only when the assist's isValidFile check on its local file and MD5 passes.
 */
package com.allezo.component_widget.qr_cast;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

public abstract class QrCastWidgetGenerateInterceptor implements WidgetGenerateInterceptor<ThrowingScreenContent> {


    public BasicSlotView onInterceptor(Context context){
        return new ThrowingScreenControl(context);
    }

    @Override
    public String[] getUrls(ThrowingScreenContent content) {
        return new String[]{content.url};
    }

    @Override
    public boolean isValidContent(ThrowingScreenContent content) {
        // Validity depends only on the file and fileMd5 fields, checked by the assist; the url
        // plays no part.
        return ComponentManager.getInstance().getAssist().isValidFile(content.file,content.fileMd5,"ThrowingScreenContent content");
    }

    public String[] supportType() {
        return new String[]{"sweepScreen"};
    }
}
