/*
 * Fixed slot description placed at 0,0 with a given size, type "slot" and no content. Passing it
 * to BasicSlotView.setSlotData therefore leaves slotContent null, and def decides from that.
 */
package com.allezo.component_widget.v2;

import android.widget.FrameLayout;

public class SimpleSlotData implements ISlotData {

    private int screenId;
    private int templateId;
    private int slotId;
    private int width;
    private int height;

    public SimpleSlotData(int screenId, int templateId, int slotId, int width, int height) {
        this.screenId = screenId;
        this.templateId = templateId;
        this.slotId = slotId;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getScreenId() {

        return screenId;
    }

    @Override
    public IContent getSlotContent() {

        // No content, so the assist receives null when it validates this slot.
        return null;
    }

    @Override
    public int getSlotId() {

        return slotId;
    }

    @Override
    public int getTemplateId() {

        return templateId;
    }

    @Override
    public String getType() {

        return "slot";
    }

    @Override
    public int height() {

        return height;
    }

    /**
     * The slot is always at the origin, so only width and height shape its layout params.
     */
    @Override
    public int left() {

        return 0;
    }

    @Override
    public int top() {

        return 0;
    }

    @Override
    public int width() {

        return width;
    }

    @Override
    public FrameLayout.LayoutParams frameLayoutParams() {
        return MeasureDefaults.frameLayoutParams(this);
    }

}
