/*
 * A per-type plug-in that checks content, lists the resource URLs it needs, converts raw objects
 * into content, and creates its slot view.
 */
package com.allezo.component_widget.v2;

import android.content.Context;

public interface WidgetGenerateInterceptor<Content extends IContent> {
    String[] supportType();//获取支持类型

    boolean isValidContent(Content content);//检查内容是否可用

    Content onInterceptorContent(Object content);

    String[] getUrls(Content content);//获取资源链接
    BasicSlotView onInterceptor(Context ctx);
}
