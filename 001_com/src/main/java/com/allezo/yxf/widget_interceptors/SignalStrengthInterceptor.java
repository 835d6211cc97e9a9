/*
 * Builds signal-strength widget content from an AdComponent. It takes the background colour from
 * the component and always sets the same drawable, ic_wifi_null, as the icon. Null or any other
 * type yields null.
 */
package com.allezo.yxf.widget_interceptors;

import android.content.Context;

import com.allezo.component_widget.signal_strength.SignalStrengthContent;
import com.allezo.component_widget.signal_strength.SignalStrengthWidgetGenerateInterceptor;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.yxf.AppDrawables;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.utils.ColorParser;

/**
 * 信号强度显示
 */
public class SignalStrengthInterceptor extends SignalStrengthWidgetGenerateInterceptor {

    public SignalStrengthInterceptor(Context context) {
        super(context);
    }

    /**
     * Delegates to the parent unchanged; the view comes entirely from the superclass.
     */
    @Override
    public BasicSlotView onInterceptor(Context context) {
        return super.onInterceptor(context);
    }

    @Override
    public SignalStrengthContent onInterceptorContent(Object destum) {
        if(destum instanceof AdComponent){
            SignalStrengthContent signalStrengthContent = new SignalStrengthContent();
            AdComponent cacheWifi = (AdComponent) destum;
            signalStrengthContent.setWifiBgColor(ColorParser.parseColor(cacheWifi.getWifiBgColor()));
            // The drawable is fixed here regardless of anything in the component.
            signalStrengthContent.setDrawableId(AppDrawables.ic_wifi_null);

            return signalStrengthContent;
        }
        return null;
    }
}
