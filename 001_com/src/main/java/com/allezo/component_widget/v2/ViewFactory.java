/*
 * Creates views through the interceptors that ComponentManager has registered by type string. A
 * slot view comes from the interceptor for its slot type. A video comes from the interceptor
 * registered as "VDO", but only when that interceptor is a VideoGenerateInterceptor. When a lookup
 * fails, the caller gets null. The unsupported-type placeholder is built directly and needs no
 * interceptor.
 */
package com.allezo.component_widget.v2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.allezo.component_widget.vdo.IVideo;
import com.allezo.component_widget.vdo.VideoGenerateInterceptor;

public class ViewFactory {
    /**
     * Returns null for a null or empty type, or when no interceptor is registered for it.
     */
    public static BasicSlotView generateSlotViewByType(Context ctx, String slotType){
        if(TextUtils.isEmpty(slotType))
            return  null;
        WidgetGenerateInterceptor generateInterceptor = ComponentManager.getInstance().getWidgetGenerateInterceptor(slotType);
        if(generateInterceptor==null)
            return  null;
        return generateInterceptor.onInterceptor(ctx);
    }

    /**
     * A placeholder for content that cannot be shown: red 25sp text on grey, centred, showing the
     * given detail.
     */
    static public TextView generateUnSupportView(Context ctx, String detail){
        TextView tx = new TextView(ctx);
        tx.setTextSize(25);
        tx.setText(detail);
        tx.setTextColor(Color.RED);
        tx.setBackgroundColor(Color.GRAY);
        tx.setGravity(Gravity.CENTER);
        return tx;
    }

    /**
     * Returns null when the "VDO" interceptor is missing or is not a VideoGenerateInterceptor.
     */
    public static IVideo generateVideo(Context ctx, ComponentManager.VideoType videoType){
        WidgetGenerateInterceptor generateInterceptor = ComponentManager.getInstance().getWidgetGenerateInterceptor("VDO");
        IVideo video = null;
        if(generateInterceptor!=null && generateInterceptor instanceof VideoGenerateInterceptor){
            VideoGenerateInterceptor vlcGenerateInterceptor = (VideoGenerateInterceptor) generateInterceptor;
            video = vlcGenerateInterceptor.generateVideo(ctx, videoType);
        }
        return video;
    }
}
