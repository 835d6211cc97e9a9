/*
 * Turns an AdItem whose content is a JSON list of rich items into rich ad content, with one
 * display entry per item tagged with the ad's id and trace id. Gson parses the content after
 * backslashes are removed. The whole conversion returns null in several cases: empty content, an
 * empty list, an image or video item whose slot content could not be built, or any exception.
 */
package com.allezo.yxf.widget_interceptors;

import android.text.TextUtils;

import com.allezo.component_widget.rich.RichAdType;
import com.allezo.component_widget.rich.RichWidgetGenerateInterceptor;
import com.allezo.component_widget.rich.content.DisplayRichData;
import com.allezo.component_widget.rich.content.RichAdContent;
import com.allezo.component_widget.rich.item.RichItem;
import com.allezo.yxf.bean.legacy.AdItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RichAdInterceptor extends RichWidgetGenerateInterceptor {

    @Override
    public RichAdContent onInterceptorContent(Object destum) {
        if (destum instanceof AdItem) {
            AdItem adItem = (AdItem) destum;
            return toRichAdContent(adItem);
        } else {
            return null;
        }
    }

    /**
     * Returns null rather than partial content whenever any single item fails, so a caller gets
     * either every entry or none.
     */
    private RichAdContent toRichAdContent(AdItem adItem){
        if(adItem == null){
            return null;
        }
        String content = adItem.getContent();
        if(TextUtils.isEmpty(content)){
            return null;
        }
        // Removes every backslash, so escaped quotes such as \" become plain quotes Gson can read.
        // Other escapes lose their backslash too, so \n turns into a plain n.
        String replace = content.replace("\\", "");
        RichAdContent richAdContent = new RichAdContent();
        richAdContent.setAdId(adItem.getId());
        richAdContent.setTraceId(adItem.getTraceId());
        List<DisplayRichData> displayRichDataList = new ArrayList<>();
        Type type = new TypeToken<List<RichItem>>() {}.getType();
        try {
            List<RichItem> richAdItem = new Gson().fromJson(replace, type);
            // An empty array gives no content. A JSON null literal makes fromJson return null, so
            // size() throws and the catch below returns null.
            if (richAdItem.size() <= 0) {
                return null;
            }
            for (RichItem richItem : richAdItem) {
                DisplayRichData displayRichData = new DisplayRichData(richItem, adItem.getId());
                RichAdType type1 = RichAdType.getRichAdType(richItem.getType());
                // Image and video items that name a source must yield slot content. One such
                // failure drops the whole ad, not only that item.
                if (type1 != null && (type1 == RichAdType.IMG || type1 == RichAdType.VDO)) {
                    if (!TextUtils.isEmpty(richItem.getSrc())) {
                        if (displayRichData.getSlotContent() == null) {
                            return null;
                        }
                    }
                }
                displayRichDataList.add(displayRichData);
            }
            richAdContent.setRichAdItemList(displayRichDataList);
            return richAdContent;
        } catch (Exception e) {
            // Any parse or build error is logged at debug level and treated as no content.
            Logger.debug("混合广告对象转换出错" + e.getMessage());
            return null;
        }
    }
}
