/*
 * Builds video content from an AdItem or an AdComponent, and both keep the mute flag. An AdItem
 * supplies media and cover URLs with their MD5 checksums. An AdComponent supplies only its source.
 * Null or any other type yields null.
 */
package com.allezo.yxf.widget_interceptors;

import com.allezo.component_widget.vdo.VideoContent;
import com.allezo.component_widget.vdo.VideoGenerateInterceptor;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.bean.legacy.AdItem;

public class VideoInterceptor extends VideoGenerateInterceptor {

    @Override
    public VideoContent onInterceptorContent(Object destum) {
        if (destum != null && destum instanceof AdItem) {
            AdItem adItem = (AdItem) destum;
            return new VideoContent(adItem.getUrl(), adItem.getFileMd5(), adItem.getCoverUrl(), adItem.getCoverFileMd5(), adItem.isMutePlay());
        }
        else if (destum != null && destum instanceof AdComponent) {
            AdComponent adItem = (AdComponent) destum;
            // Components carry no checksum or cover, so those arguments are null.
            return new VideoContent(adItem.getSrc(), null, null, null, adItem.isMutePlay());
        }
        return null;
    }

}
