/*
 * Builds clock widget content from an AdComponent: the text, the font colour and size, the
 * background colour, and whether to show the lunar date.
 */
package com.allezo.yxf.widget_interceptors;

import com.allezo.component_widget.time.TimeContent;
import com.allezo.component_widget.time.TimeWidgetGenerateInterceptor;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.utils.ColorParser;

public class TimeInterceptor extends TimeWidgetGenerateInterceptor {

    @Override
    public TimeContent onInterceptorContent(Object destum) {
        if (destum != null && destum instanceof AdComponent) {
            AdComponent timeContent = (AdComponent) destum;

            TimeContent fontContent = new TimeContent();
            fontContent.text = timeContent.getElement();
            fontContent.fontColor = ColorParser.parseColor(timeContent.getFontColor());
            fontContent.fontSize = (int) timeContent.getFontSize();
            fontContent.backgroundColor = ColorParser.parseColor(timeContent.getBackground());

            //是否显示农历
            String lunarDate = timeContent.getLunarDate();
            boolean showLunar = false;
            try{
                // Boolean.parseBoolean does not throw. Only "true", in any letter case, gives
                // true, and null or any other text gives false, so the flag defaults to off.
                showLunar = Boolean.parseBoolean(lunarDate);
            }catch (Exception e){
                e.printStackTrace();
            }

            fontContent.setShowLunar(showLunar);

            return fontContent;
        }
        return null;
    }
}
