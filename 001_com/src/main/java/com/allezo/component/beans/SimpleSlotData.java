/*
 * Minimal ISlotData that carries only screen, template and slot ids. Content and type are null,
 * and colour, size and offsets are all zero. Its layout params are produced by RichLayoutFactory
 * from this object.
 */
package com.allezo.component.beans;

import android.widget.FrameLayout;

import com.allezo.component.beans.contents.IContent;

/**
 * 仅仅用来构建广告位
 */
public class SimpleSlotData implements ISlotData {
    private int screenId;
    private int slotId;
    private int templateId;

    /**
     * The constructor takes its arguments in the order screen, template, slot, which differs from
     * how the fields are declared.
     */
    public SimpleSlotData(final int screenId, final int templateId, final int slotId) {
        this.screenId = screenId;
        this.templateId = templateId;
        this.slotId = slotId;
    }

    @Override
    public int getBackgroundLogColor() {
        return 0;
    }

    /**
     * Returns null, so any code reading content from this slot must handle its absence.
     */
    @Override
    public IContent getContent() {
        return null;
    }

    @Override
    public int getScreenId() {
        return screenId;
    }

    @Override
    public int getSlotId() {
        return slotId;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public int getTemplateId() {
        return templateId;
    }

    /**
     * Delegates to RichLayoutFactory.toLayoutParams with this object, whose width, height, left
     * and top are all 0.
     */
    @Override
    public FrameLayout.LayoutParams frameLayoutParams() {
        return RichLayoutFactory.toLayoutParams(this);
    }

    @Override
    public int height() {
        return 0;
    }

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
        return 0;
    }


}
