/*
 * Converts an AdComponent into interactive widget content, and handles what happens when that
 * widget fires. onInterceptorContent copies the interaction type, carousel settings, target
 * template and auto-jump date, parsing numeric strings with AppUtils.parseIntSafe.
 * InteractCallback later reads the type back from the same content. Depending on that type, it
 * opens InteractActivity, jumps to another template on the screen, or goes back.
 */
package com.allezo.yxf.widget_interceptors;

import android.content.Context;

import app.log.Logger;
import com.allezo.component_dispatch.DispatchManager;
import com.allezo.component_widget.interact.InterContent;
import com.allezo.component_widget.interact.InteractWidgetGenerateInterceptor;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IContent;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bootstrap.InteractActivity;
import com.allezo.yxf.utils.AppUtils;

public class InteractInterceptor extends InteractWidgetGenerateInterceptor {
    @Override
    public InterContent onInterceptorContent(Object destum) {
        if (destum != null && destum instanceof AdComponent) {
            AdComponent adItem = (AdComponent) destum;
            InterContent interContent = new InterContent(adItem.getInterBg(), null);
            interContent.type = AppUtils.parseIntSafe(adItem.getInterType());
            interContent.carouselType = AppUtils.parseIntSafe(adItem.getInterCarouselType());
            interContent.interCarouseWheel = adItem.getInterCarouseWheel();
            // Carousel time arrives in seconds and is multiplied by 1000 to give milliseconds, so
            // a value of 5 becomes 5000.
            interContent.carouselTimeMillis = AppUtils.parseIntSafe(adItem.getInterCarouselTime())*1000;
            // The template id is kept as a string here; the callback parses it only when a
            // template jump is requested.
            interContent.interTypeVal = adItem.getTemplateID();
            interContent.aotuJumpTemplateTimeMillis = AppUtils.getStartOfDay(adItem.getInterCarouselDate());
            interContent.aotuJumpTemplateType = AppUtils.parseIntSafe(adItem.getInterCarouselTimeType());
            return interContent;
        }
        return null;
    }

    /**
     * Acts on content passed to onCallback. The stored Context is used only to start
     * InteractActivity.
     */
    public static class InteractCallback implements ComponentManager.Callback {

        private Context context;

        public InteractCallback(Context context){
            this.context = context;
        }

        @Override
        public void onCallback(int screenId, int templateId, int slotId, IContent content) {
            // Content that is not InterContent is ignored.
            if(content instanceof InterContent){
                InterContent interContent = (InterContent) content;
                // Types 1 to 3 open InteractActivity with the content, 4 and 6 jump to the
                // template named by interTypeVal, and 5 goes back on this screen. Any other type
                // does nothing.
                switch (interContent.type){
                    case 1:
                    case 2:
                    case 3:
                        InteractActivity.start(context,interContent);
                        break;
                    case 4:
                    case 6://模板跳转
                        int targetTemplateId = AppUtils.parseIntSafe(interContent.interTypeVal);
                        // A target id of zero or below is not jumped to; it is only logged as a
                        // warning.
                        if (targetTemplateId > 0){
                            AdDispatchManager.getInstance().jumpTemplate(screenId, templateId, targetTemplateId);
                        }else{
                            Logger.warn("can not jump,targetTemplateId : "+targetTemplateId);
                        }
                        break;
                    // Last case in the switch, so no break is needed.
                    case 5:
                        //返回
                        DispatchManager.getInstance().goBack(screenId);
                }
            }
        }
    }
}
