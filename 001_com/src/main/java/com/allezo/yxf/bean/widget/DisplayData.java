/*
 * Adapts a legacy AdItem to the dispatch interface IDispatchData, so scheduling code can read its
 * ids, plan window, limits, strategies and content through one type. Nearly every getter reads the
 * wrapped item on each call, so later changes to that item show through. Its only state of its own
 * is the pair of display times, which read as 0 until the dispatcher calls the two update methods.
 * Emergency-level items report fixed slot and template ids, and those overridden ids also feed
 * equality, both hashes and toString.
 */
package com.allezo.yxf.bean.widget;

import com.allezo.component_dispatch.bean.IDispatchData;
import com.allezo.component_dispatch.bean.TimeRange;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;
import com.allezo.yxf.bean.TimeRangeImp;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.concurrent.DeviceUtils;

public class DisplayData implements IDispatchData {

    public AdItem adItem;
    /**
     * Set only through updateDisplayStartTimeMillis and updateDisplayEndTimeMillis. Until then
     * both read as 0, and nothing checks that start comes before end.
     */
    private long displayEndTimeMillis;
    private long displayStartTimeMillis;

    public DisplayData(AdItem adItem) {
        this.adItem = adItem;
    }

    @Override
    public String getAdType() {
        return adItem.getMaterialType();
    }

    public String getCompress() {
        return adItem.getCompressStr();
    }

    @Override
    public IContent getDisplayContent() {
        // Content comes from whichever interceptor ComponentManager holds for this material type.
        // With none registered the method returns null, so callers must handle missing content.
        String materialType = adItem.getMaterialType();
        WidgetGenerateInterceptor interceptor = ComponentManager.getInstance().getWidgetGenerateInterceptor(materialType);
        if (interceptor == null)
            return null;

        return interceptor.onInterceptorContent(adItem);
    }

    @Override
    public long getDisplayEndTimeMillis() {
        return displayEndTimeMillis;
    }

    @Override
    public long getDisplayStartTimeMillis() {
        return displayStartTimeMillis;
    }

    @Override
    public long getDurationMillis() {
        // Scales the item's duration by 1000 to milliseconds, so a duration of 15 is reported as
        // 15000.
        return adItem.getDuration() * 1000;
    }

    @Override
    public int getId() {
        return adItem.getId();
    }

    @Override
    public int getLimitCount() {
        return AppUtils.parseIntSafe(adItem.getLimitCount());
    }

    @Override
    public int getLimitType() {
        return adItem.getLimitType();
    }

    @Override
    public long getPlanEndMillis() {
        return AppUtils.parseLongSafe(adItem.getEndTime());
    }

    @Override
    public long getPlanStartMillis() {
        return AppUtils.parseLongSafe(adItem.getStartTime());
    }

    @Override
    public int getScreenId() {
        return adItem.getScreenId();
    }

    @Override
    public int getSlotId() {
        // Every emergency item reports slot -10000, whatever its own slot is. getTemplateId is
        // overridden the same way, so emergency items on one screen all share one slot key in
        // hashCodeBySlot.
        return (IDisplayData.Level.EMERGENCY == level()) ? -10000 : adItem.getSlotId();
    }

    @Override
    public HashMap<Integer, ArrayList<Integer>> getStrategies() {
        return adItem.getAdStrategys();
    }

    @Override
    public HashMap<Integer, ArrayList<TimeRange>> getStrategyDetail() {
        // Copies the strategy map into a new map typed by the interface, reusing the element
        // objects. An absent or empty source gives null rather than an empty map. Entries whose
        // list is null or empty are dropped, so {1:[a], 2:[]} becomes {1:[a]}.
        Map<Integer, ArrayList<TimeRangeImp>> dataList = adItem.getAdStrategyDetail();
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        HashMap<Integer, ArrayList<TimeRange>> target = new HashMap<>();
        for (Map.Entry<Integer, ArrayList<TimeRangeImp>> floorEntry : dataList.entrySet()) {
            ArrayList<TimeRangeImp> timeRangeImps = floorEntry.getValue();
            if (timeRangeImps == null || timeRangeImps.isEmpty())
                continue;
            ArrayList<TimeRange> timeRanges = new ArrayList<>();
            for (TimeRangeImp timeRangeImp : timeRangeImps) {
                timeRanges.add(timeRangeImp);
            }
            target.put(floorEntry.getKey(), timeRanges);
        }
        return target;
    }

    @Override
    public int getTemplateId() {
        // Same emergency override as getSlotId, here with template -11000.
        return (IDisplayData.Level.EMERGENCY == level()) ? -11000 : adItem.getTemplateId();
    }

    @Override
    public String getTraceId() {
        return adItem.getTraceId();
    }

    @Override
    public String getTrackUrl() {
        return adItem.getTrackUrl();
    }

    @Override
    public int hashCodeBySlot() {
        // Unlike hashCode, this leaves out the item id, so different items placed in the same
        // screen, template and slot give the same value.
        return DeviceUtils.hashAll(getScreenId(), getTemplateId(), getSlotId());
    }

    @Override
    public int indexOfAssistSort() {
        return adItem.getIndexOfAssistSort();
    }

    @Override
    public IDisplayData.Level level() {
        return adItem.getLevel();
    }

    @Override
    public int sort() {
        return adItem.getSort();
    }

    @Override
    public void updateDisplayEndTimeMillis(long displayEndTimeMillis) {
        this.displayEndTimeMillis = displayEndTimeMillis;
    }

    @Override
    public void updateDisplayStartTimeMillis(long displayStartTimeMillis) {
        this.displayStartTimeMillis = displayStartTimeMillis;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality is decided by comparing screen, template, slot and id. Display times and plan
        // times take no part.
        if (!(obj instanceof DisplayData)) {
            return false;
        }
        DisplayData other = (DisplayData) obj;
        return other.getScreenId() == getScreenId() && other.getTemplateId() == getTemplateId()
                && other.getSlotId() == getSlotId() && other.getId() == getId();
    }

    @Override
    public int hashCode() {
        // Adds the item id to the slot key. It must stay consistent with equals, which compares
        // the same fields.
        return DeviceUtils.hashAll(getScreenId(),getTemplateId(),getSlotId(),getId());
    }

    @Override
    public String toString() {
        return "screenId : " + getScreenId() +
                ",templateId : " + getTemplateId() +
                ",slotId : " + getSlotId() +
                ",id : " + getId() +
                ",level : " + level() +
                ",planStartMillis : " + getPlanStartMillis();
    }
}
