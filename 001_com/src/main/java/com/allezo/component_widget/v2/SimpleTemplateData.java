/*
 * Fixed template description at the origin with a given size and slot list, no background music
 * and no next template. Equality and hash use only the screen and template ids, so the list and
 * size never affect them.
 */
package com.allezo.component_widget.v2;

import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.concurrent.DeviceUtils;

import java.util.List;

public class SimpleTemplateData implements ITemplateData {
    private int screenId;
    private int templateId;
    private int width;
    private int height;

    /**
     * Kept as given, without a copy; a null list is returned unchanged.
     */
    private List<ISlotData> list;

    public SimpleTemplateData(int screenId, int templateId, int width, int height,
                              List<ISlotData> list) {
        this.screenId = screenId;
        this.templateId = templateId;
        this.width = width;
        this.height = height;
        this.list = list;
    }

    /**
     * Accepts any ITemplateData; for example, this (1,2) equals another implementation reporting
     * screen 1 and template 2, whatever its class.
     */
    @Override
    public boolean equals(@Nullable final Object obj) {

        if (obj instanceof ITemplateData) {
            return this.getScreenId() == ((ITemplateData) obj).getScreenId()
                   && this.getTemplateId() == ((ITemplateData) obj).getTemplateId();
        }

        return false;
    }

    @Override
    public String getBgmUrl() {

        return null;
    }

    @Override
    public int getScreenId() {

        return screenId;
    }

    @Override
    public List<ISlotData> getSlotDataList() {

        return list;
    }

    @Override
    public int getTemplateId() {

        return templateId;
    }

    @Override
    public boolean hasNextTemplate() {

        return false;
    }

    /**
     * Built from the same two ids that equals checks, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return DeviceUtils.hashAll(getScreenId(), getTemplateId());
    }

    @Override
    public int height() {

        return height;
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

        return width;
    }

    @Override
    public FrameLayout.LayoutParams frameLayoutParams() {
        return MeasureDefaults.frameLayoutParams(this);
    }

}
