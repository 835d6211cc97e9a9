/*
 * Abstract base that turns an AdItem into file content by pairing its URL with its MD5 checksum.
 * Null or any other type yields null. The class is abstract, so it can only be used through a
 * subclass.
 */
package com.allezo.yxf.widget_interceptors;

import android.app.Application;

import com.allezo.component_widget.v2.FileContent;
import com.allezo.component_widget.wps.WpsGenerateInterceptor;
import com.allezo.yxf.bean.legacy.AdItem;

public abstract class FileInterceptor extends WpsGenerateInterceptor {

    public FileInterceptor(Application application){
        super(application);
    }

    @Override
    public FileContent onInterceptorContent(Object destum) {
        if (destum != null && destum instanceof AdItem) {
            AdItem adItem = (AdItem) destum;
            return new FileContent(adItem.getUrl(), adItem.getFileMd5());
        }
        return null;
    }

}
