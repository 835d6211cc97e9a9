/*
 * Flattens an ad list response into one ordered list of ad items, and wraps ad items, template
 * packages and components into the widget layer's display, template and slot types. collectAdItems
 * is the core step: it tags each item with a priority level and, for timed items, builds a map
 * from weekday to time ranges. That map is built through getTimerWeekdays and parseWeekdays, which
 * turn a timer's action type and day strings into Calendar weekday constants. toDisplayData then
 * wraps the collected items.
 */
package com.allezo.yxf.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ISlotData;
import com.allezo.component_widget.v2.ITemplateData;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.AdTimerItem;
import com.allezo.yxf.bean.TimeRangeImp;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bean.legacy.AtTimeAdItem;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.bean.widget.DisplayData;
import com.allezo.yxf.bean.widget.SlotData;
import com.allezo.yxf.bean.widget.TemplateData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdDataConverter {

    /**
     * Returns items in a fixed order: emergency, timed, normal, then reassured. Each item's level
     * is overwritten in place, so the response's own objects are changed. A null response gives
     * null, while a response with no items gives an empty list.
     */
    public static List<AdItem> collectAdItems(AdListResponse adListResponse) {
        if (adListResponse == null) {
            return null;
        }
        List<AdItem> adItems = new ArrayList<>();
        List<AdItem> adEmergencyItems = adListResponse.getAdEmergency();
        if (!AppUtils.isCollectionEmpty(adEmergencyItems)) {
            for (AdItem item : adEmergencyItems) {
                item.setLevel(IDisplayData.Level.EMERGENCY);
                adItems.add(item);
            }
        }

        // Timed items get their weekday schedule built before they are tagged, and they are the
        // only group that gets one.
        List<? extends AdItem> atTimeItems = adListResponse.getAdTimer();
        if (!AppUtils.isCollectionEmpty(atTimeItems)) {
            for (AdItem item : atTimeItems) {
                applyTimeStrategy(item);
                item.setLevel(IDisplayData.Level.ATTIME);
                adItems.add(item);
            }
        }

        List<AdItem> adListItems = adListResponse.getAdItems();
        if (!AppUtils.isCollectionEmpty(adListItems)) {
            for (AdItem item : adListItems) {
                item.setLevel(IDisplayData.Level.NORAML);
                adItems.add(item);
            }
        }

        List<AdItem> reassuredItems = adListResponse.getAdReassured();
        if (!AppUtils.isCollectionEmpty(reassuredItems)) {
            for (AdItem item : reassuredItems) {
                item.setLevel(IDisplayData.Level.REASSURED);
                adItems.add(item);
            }
        }
        return adItems;
    }

    /**
     * Returns null both for a null response and when no item of any group exists, so callers never
     * get an empty list from here.
     */
    public static List<IDisplayData> toDisplayData(AdListResponse adListResponse) {
        if (adListResponse == null) {
            return null;
        }

        List<AdItem> adItems = collectAdItems(adListResponse);
        if (AppUtils.isCollectionEmpty(adItems)) {
            return null;
        }

        List<IDisplayData> displayDataList = new ArrayList<>();
        for (AdItem adItem : adItems) {
            IDisplayData displayData = new DisplayData(adItem);
            displayDataList.add(displayData);
        }
        return displayDataList;
    }

    /**
     * Empty or null entries are skipped and duplicates are kept. Any non-empty string other than
     * the Chinese names for Monday to Saturday, including the one for Sunday or an unknown word,
     * maps to Calendar.SUNDAY. For example, ["周一", "", "abc"] gives [MONDAY, SUNDAY].
     */
    static List<Integer> parseWeekdays(List<String> timequantumjson) {
        if (timequantumjson == null || timequantumjson.isEmpty()) {
            return null;
        }
        List<Integer> weekdays = new ArrayList<>(timequantumjson.size());
        for (String str : timequantumjson) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            // The first switch turns the Chinese name into an English token. The second maps that
            // token to the Calendar constant, so both switches must list the same tokens, spelled
            // as they stand.
            switch (str) {
                case "周一":
                    str = "MONDAY";
                    break;
                case "周二":
                    str = "TUESDAY";
                    break;
                case "周三":
                    str = "WENSDAY";
                    break;
                case "周四":
                    str = "THURSDAY";
                    break;
                case "周五":
                    str = "FRIDAY";
                    break;
                case "周六":
                    str = "SATURDAY";
                    break;
                default:
                    str = "SUNDAY";
                    break;
            }
            switch (str) {
                case "MONDAY":
                    weekdays.add(Calendar.MONDAY);
                    break;
                case "TUESDAY":
                    weekdays.add(Calendar.TUESDAY);
                    break;
                case "WENSDAY":
                    weekdays.add(Calendar.WEDNESDAY);
                    break;
                case "THURSDAY":
                    weekdays.add(Calendar.THURSDAY);
                    break;
                case "FRIDAY":
                    weekdays.add(Calendar.FRIDAY);
                    break;
                case "SATURDAY":
                    weekdays.add(Calendar.SATURDAY);
                    break;
                default:
                    weekdays.add(Calendar.SUNDAY);
                    break;
            }
        }
        return weekdays;
    }

    /**
     * Null packages are dropped. A non-empty input made only of nulls therefore gives an empty
     * list, while a null or empty input gives null.
     */
    public static List<ITemplateData> toTemplateData(List<TemplatePackage> tplList) {
        if (AppUtils.isCollectionEmpty(tplList)) {
            return null;
        }
        List<ITemplateData> templateDatas = new ArrayList<>();
        for (TemplatePackage tp : tplList) {
            if (tp == null) {
                continue;
            }
            templateDatas.add(new TemplateData(tp));
        }
        return templateDatas;
    }

    /**
     * 报文中定时数据转换为参考设置中的格式 {@link AtTimeAdItem#getAdStrategyDetail()}
     */
    private static void applyTimeStrategy(AdItem item) {
        // Only AtTimeAdItem instances carry timer beans; any other item passes through unchanged.
        if (item instanceof AtTimeAdItem) {
            // Maps a Calendar weekday constant to every time range that plays on that day,
            // gathered over all timer entries.
            HashMap<Integer/*weekday*/, ArrayList<TimeRangeImp>> strategyMap = new HashMap<>();
            List<AdTimerItem> adTimerBeans = ((AtTimeAdItem) item).getAdTimerBeans();
            // The detail map is set whenever the bean list is non-empty, even if every entry is
            // then skipped, which leaves the map empty. A null or empty bean list leaves the
            // item's existing detail untouched.
            if (null != adTimerBeans && !adTimerBeans.isEmpty()) {
                for (AdTimerItem t : adTimerBeans) {
                    if (null == t) {
                        continue;
                    }
                    List<Integer> weekdays = getTimerWeekdays(t);
                    // Entries with no action type, or with no usable day, add no ranges.
                    if (null == weekdays || weekdays.isEmpty()) {
                        continue;
                    }
                    long startmillisecond = t.getStartmillisecond();
                    long stopmillisecond = t.getStopmillisecond();
                    int playtimes = t.getPlaytimes();
                    int intervalTime = t.getIntervalTime();
                    TimeRangeImp range = new TimeRangeImp();
                    // Start and stop are epoch milliseconds rendered by the thread-local formatter
                    // of TimeRangeImp. A stop of zero or below means the range runs to the end of
                    // the day.
                    range.setStartTime(TimeRangeImp.getThreadLocalDateFormat().format(new Date(startmillisecond)));
                    range.setStopTime(stopmillisecond <= 0 ? "23:59:59" : TimeRangeImp.getThreadLocalDateFormat().format(new Date(stopmillisecond)));
                    range.setPlayTime(playtimes);
                    range.setIntervalTime(intervalTime);
                    // One TimeRangeImp object is shared by all weekdays of this entry, so changing
                    // it later changes it on every one of those days.
                    for (Integer weekday : weekdays) {
                        ArrayList<TimeRangeImp> ranges = strategyMap.get(weekday);
                        if (ranges == null) {
                            ranges = new ArrayList<>();
                        }
                        ranges.add(range);
                        strategyMap.put(weekday, ranges);
                    }
                }
                item.setAdStrategyDetail(strategyMap);
            }
        }
    }

    /**
     * A null action type gives null. The value "everyday" gives all seven weekdays as a fixed-size
     * list. Any other type reads the day strings through parseWeekdays.
     */
    static List<Integer> getTimerWeekdays(@NonNull AdTimerItem t) {
        String type = t.getActiontype();
        if (type == null) {
            return null;
        }
        if ("everyday".equals(type)) {
            // 每天。每周七天
            return Arrays.asList(
                    Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                    Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY);
        } else {
            // 指定日期
            return parseWeekdays(t.getTimequantumjson());
        }
    }

    /**
     * Null components are skipped. The list is sized to the input, so it may hold fewer entries
     * than that size.
     */
    public static List<ISlotData> toSlotData(List<AdComponent> componentList) {
        if (AppUtils.isCollectionEmpty(componentList)) {
            return null;
        }

        List<ISlotData> iSlotDatas = new ArrayList<>(componentList.size());
        for (AdComponent component : componentList) {
            if (component == null) {
                continue;
            }

            iSlotDatas.add(new SlotData(component));
        }
        return iSlotDatas;
    }
}
