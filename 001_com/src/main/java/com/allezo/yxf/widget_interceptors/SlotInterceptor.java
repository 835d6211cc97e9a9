/*
 * Builds slot content from an AdComponent: the ad switch type, the mute flag, a background source
 * with its type, and a text overlay. buildTextContent supplies the overlay's style and text, using
 * the component's font background colour as the overlay background.
 */
package com.allezo.yxf.widget_interceptors;

import com.allezo.component_widget.slot.SlotContent;
import com.allezo.component_widget.slot.SlotGenerateInterceptor;
import com.allezo.component_widget.txt.TextContent;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.utils.ColorParser;

public class SlotInterceptor extends SlotGenerateInterceptor {

    /**
     * Copies font colour, size, direction, location, speed and text from the component. The
     * background colour is passed in separately, so the caller chooses which field supplies it.
     * The int cast drops any fractional part of the font size.
     */
    private TextContent buildTextContent(AdComponent item,String backgroundColor){
        TextContent textContent = new TextContent();
        textContent.fontColor = ColorParser.parseColor(item.getFontColor());
        textContent.fontSize = (int) item.getFontSize();
        textContent.direction = item.getDirection();
        textContent.fontLocation = item.getLocation();
        textContent.speed = item.getSpeed();
        textContent.text = item.getTextContent();
        textContent.backgroundColor = ColorParser.parseColor(backgroundColor);
        return textContent;
    }

    @Override
    public SlotContent onInterceptorContent(Object destum) {
        if (destum != null && destum instanceof AdComponent) {
            AdComponent adItem = (AdComponent) destum;

            int type = adItem.getAdSwitchType();
            String background = adItem.getAdGasket();
            String bgType = adItem.getAdGasketType();
            SlotContent slotContent =
                    new SlotContent(type,
                            1000L,
                            adItem.isMutePlay(),
                            background,
                            null,
                            "VDO".equals(bgType)? SlotContent.BackgroundLogoType.VDO : SlotContent.BackgroundLogoType.IMG,
                            buildTextContent(adItem,adItem.getFontBackgroundColor()));
            return slotContent;
        }
        return null;
    }
}
