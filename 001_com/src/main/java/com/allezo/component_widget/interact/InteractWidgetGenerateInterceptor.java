/*
 * Maps the "inter" type to an InteractControl and decides which files an interactive slot needs:
 * the background when its URL is set, plus the interTypeVal file for image and video jumps.
 */
package com.allezo.component_widget.interact;

import android.content.Context;
import android.text.TextUtils;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

import java.io.File;

/**
 * 功能描述: 交互组件
 */

public abstract class InteractWidgetGenerateInterceptor implements WidgetGenerateInterceptor<InterContent> {

    @Override
    public String[] supportType() {
        return new String[]{"inter"};
    }

    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new InteractControl(context);
    }

    @Override
    public String[] getUrls(InterContent content) {
        // Image and video jumps with a non-empty interTypeVal also fetch it, after the background
        // when there is one; a web jump with no background URL returns null rather than an empty
        // array.
        if ((InterContent.Type.TYPE_JUMP_IMAGE == content.type || InterContent.Type.TYPE_JUMP_VIDEO == content.type)
                && !TextUtils.isEmpty(content.interTypeVal)) {

            if (TextUtils.isEmpty(content.backgroundFileUrl)) {
                return new String[]{content.interTypeVal};
            } else {
                return new String[]{
                        content.backgroundFileUrl,
                        content.interTypeVal
                };
            }
        } else {
            if (TextUtils.isEmpty(content.backgroundFileUrl)) {
                return null;
            } else {
                return new String[]{content.backgroundFileUrl};
            }
        }

    }

    @Override
    public boolean isValidContent(InterContent content) {
        File backgroundFile = content.backgroundFile;
        // Computed up front even when backgroundFile is null, but then ignored by the branches
        // below.
        boolean backgroundContentResult = ComponentManager.getInstance().getAssist().isValidFile(backgroundFile, content.backgroundFileMd5, "InterContent backgroundFile");

        if ((InterContent.Type.TYPE_JUMP_IMAGE == content.type || InterContent.Type.TYPE_JUMP_VIDEO == content.type)
                && !TextUtils.isEmpty(content.interTypeVal)) {

            // interTypeVal is turned into its local file and checked with no MD5.
            boolean res = ComponentManager.getInstance().getAssist().isValidFile(ComponentManager.getInstance().getAssist().url2File(content.interTypeVal), null, "interTypeVal");

            if (content.backgroundFile == null) {
                return res;
            } else {
                return backgroundContentResult && res;
            }
        } else {
            // With no background file and no interTypeVal file, content is valid without any
            // check, e.g. a web jump with neither.
            if (content.backgroundFile == null) {
                return true;
            } else {
                return backgroundContentResult;
            }
        }
    }
}
