/*
 * Hooks the operating widget into widget generation. It creates an OperatingControl for the
 * "operation" type, reports the content's single URL for fetching, and decides whether the content
 * is usable.
 */
package com.allezo.component_widget.newOperating;

import android.content.Context;
import android.text.TextUtils;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

abstract public class OperatingWidgetGenerateInterceptor implements WidgetGenerateInterceptor<OperatingContent> {

    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new OperatingControl(context);
    }

    @Override
    public String[] getUrls(OperatingContent content) {
        return new String[]{content.url};
    }

    @Override
    public boolean isValidContent(OperatingContent content) {
        // In every other case, including an empty URL with the UUID flag off, validity rests on
        // the assist's check of the file against fileMd5.
        if (TextUtils.isEmpty(content.url) && content.isOperationShowUuid()) {
            //  只是发送了UUID而不发送文件(此时显示 uuid 的那个控件)
            return true;
        }
        return ComponentManager.getInstance().getAssist().isValidFile(content.file, content.fileMd5, "OperatingContent operationQrCodeUrlFile");
    }

    @Override
    public String[] supportType() {
        return new String[]{"operation"};
    }
}
