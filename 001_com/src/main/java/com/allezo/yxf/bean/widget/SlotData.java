/*
 * Adapts a legacy AdComponent to the widget interface ISlotData, exposing its screen, template,
 * slot number, type and box. Every getter reads the wrapped component on each call, and the slot
 * id comes from its area number. Content is produced by the interceptor ComponentManager holds for
 * the component's type, or is null when none is registered.
 */
package com.allezo.yxf.bean.widget;

import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.ISlotData;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;
import com.allezo.yxf.bean.legacy.AdComponent;

public class SlotData implements ISlotData {

    private static final long DEF_DURATION_MILLIS = 1000L;
    private AdComponent adComponent;

    public SlotData(AdComponent adComponent) {
        this.adComponent = adComponent;
    }

    @Override
    public int getScreenId() {
        return adComponent.getScreenId();
    }

    @Override
    public IContent getSlotContent() {
        String materialType = getType();
        WidgetGenerateInterceptor interceptor = ComponentManager.getInstance().getWidgetGenerateInterceptor(materialType);
        if (interceptor == null)
            return null;

        return interceptor.onInterceptorContent(adComponent);
    }

    @Override
    public int getSlotId() {
        return adComponent.getAreaNO();
    }

    @Override
    public int getTemplateId() {
        return adComponent.getTemplateId();
    }

    @Override
    public String getType() {
        return adComponent.getType();
    }

    @Override
    public int height() {
        return adComponent.getHeight();
    }

    @Override
    public int left() {
        return (int) adComponent.getLeft();
    }

    @Override
    public int top() {
        return (int) adComponent.getTop();
    }

    @Override
    public int width() {
        return adComponent.getWidth();
    }
}
