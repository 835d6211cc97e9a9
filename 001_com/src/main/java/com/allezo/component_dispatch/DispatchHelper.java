package com.allezo.component_dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allezo.component_dispatch.bean.AlarmItem;
import com.allezo.component_dispatch.bean.IDispatchData;
import com.allezo.component_dispatch.bean.SliceLimit;
import com.allezo.component_dispatch.bean.TimeRange;
import com.allezo.component_dispatch.bean.TimeRangeUtils;
import com.allezo.component_widget.interact.InterContent;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.FileContent;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ISlotData;
import com.allezo.component_widget.v2.ITemplateData;
import com.allezo.component_widget.v2.ScreenView;
import com.allezo.component_widget.v2.Temp;
import com.allezo.component_widget.v2.TemplateView;
import com.allezo.component_widget.v2.ViewFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

import app.log.Logger;

/**
 * 调度辅助：模板/数据查找、模板视图生成、可播判断、下载与定时项
 */
public final class DispatchHelper {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private static long now() {
        return ComponentManager.getInstance().getAssist().currentNetTimeMillis();
    }

    /**
     * Playable now: inside its plan period (unless the plan period is ignored), inside one of its
     * time ranges when it has any, while its condition trigger is on when its limit type is a
     * trigger's (4 and up, as CONDITION_TRIGGER_AD takes them; the slice type aside), and its
     * material is on disk.
     */
    public static boolean isPlayable(IDisplayData data) {
        if (data == null) {
            return false;
        }
        if (!isInTime(data, now())) {
            return false;
        }
        int limitType = data.getLimitType();
        if (limitType >= 4 && limitType != IDisplayData.STRATEGY_TYPE_SLICE && !PlaybackState.getInstance().isCurrent(limitType)) {
            return false;
        }
        return ComponentManager.getInstance().getAssist().isValidDisplayContent(data);
    }

    static boolean isInTime(IDisplayData data, long now) {
        if (!DispatchManager.getInstance().getRotationAllowed()) {
            long planStart = data.getPlanStartMillis();
            long planEnd = data.getPlanEndMillis();
            if (planStart > 0 && now < planStart) {
                return false;
            }
            if (planEnd > 0 && now > planEnd) {
                return false;
            }
        }
        return timeRanges(data).isEmpty() || findTimeRange(data, now) != null;
    }

    public static boolean isAnyPlayable(List<IDisplayData> list) {
        if (list == null) {
            return false;
        }
        for (IDisplayData data : list) {
            if (isPlayable(data)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPlayableEmergency(CopyOnWriteArraySet<IDisplayData> set) {
        return set != null && isAnyPlayable(new ArrayList<>(set));
    }

    /**
     * An item not yet playable has its material fetched first.
     */
    public static boolean isAvailableInQueue(IDisplayData data) {
        if (isPlayable(data)) {
            return true;
        }
        downloadIfNeeded(data);
        return false;
    }

    /**
     * Left out of a slot's list for good: its plan period is over, or its slice limit is used up
     * in the current time range.
     */
    public static boolean isExcluded(IDisplayData data) {
        long now = now();
        long planEnd = data.getPlanEndMillis();
        if (!DispatchManager.getInstance().getRotationAllowed() && planEnd > 0 && now > planEnd) {
            Logger.debug("isExcluded plan over " + data.getId());
            return true;
        }
        SliceManager sliceManager = DispatchManager.getInstance().getDispatchConfig();
        if (data.getLimitType() == IDisplayData.STRATEGY_TYPE_SLICE && data.getLimitCount() > 0
                && sliceManager != null) {
            TimeRange timeRange = findTimeRange(data, now);
            if (timeRange != null && timeRange.startDate() != null && timeRange.stopDate() != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(now);
                SliceLimit key = new SliceLimit(data.getId(),
                        TimeRangeUtils.alignToDay(timeRange.startDate(), calendar).getTimeInMillis(),
                        TimeRangeUtils.alignToDay(timeRange.stopDate(), calendar).getTimeInMillis(), now);
                SliceLimit limit = sliceManager.getSliceLimit(key.hashCode());
                if (limit != null && limit.getCount() >= data.getLimitCount()) {
                    Logger.debug("isExcluded slice limit " + limit);
                    return true;
                }
            }
        }
        return false;
    }

    public static void downloadIfNeeded(IDisplayData data) {
        if (data == null) {
            return;
        }
        if (!ComponentManager.getInstance().getAssist().isValidDisplayContent(data)) {
            ComponentManager.getInstance().getAssist().downloadDisplayContent(data);
        }
    }

    public static void downloadList(List<IDisplayData> list) {
        if (list == null) {
            return;
        }
        for (IDisplayData data : list) {
            downloadIfNeeded(data);
        }
    }

    public static void downloadAll() {
        for (ConcurrentHashMap<Temp, CopyOnWriteArraySet<IDisplayData>> map :
                DispatchManager.getInstance().adListSource.values()) {
            for (CopyOnWriteArraySet<IDisplayData> set : map.values()) {
                downloadList(new ArrayList<>(set));
            }
        }
    }

    public static void checkMaterialDownload() {
        downloadAll();
    }

    public static String getContentUrl(IDisplayData data) {
        if (data == null) {
            return null;
        }
        IContent content = data.getDisplayContent();
        return content instanceof FileContent ? ((FileContent) content).url : null;
    }

    public static View findRootView(int screenId) {
        FrameLayout frameLayout = DispatchManager.getInstance().parentLayoutMap.get(screenId);
        if (frameLayout == null || frameLayout.getChildCount() == 0) {
            return null;
        }
        return frameLayout.getChildAt(0);
    }

    /**
     * Reads a size tag that bindParentLayout put on the screen's layout; 0 when there is none.
     */
    public static int getLayoutSize(int screenId, int tagKey) {
        FrameLayout frameLayout = DispatchManager.getInstance().parentLayoutMap.get(screenId);
        Object tag = frameLayout == null ? null : frameLayout.getTag(tagKey);
        return tag instanceof Integer ? (Integer) tag : 0;
    }

    /**
     * Builds the template view with one slot view per slot, placed by its own layout params. A
     * slot whose type has no widget is skipped. An interact slot that jumps by count sets the
     * carousel wheel count on the template.
     */
    public static TemplateView createTemplateView(Context context, int screenId, int width, int height,
                                                  ITemplateData templateData) {
        TemplateView templateView = new TemplateView(context);
        templateView.setTemplateData(templateData);
        List<ISlotData> slotDataList = templateData.getSlotDataList();
        Logger.debug("createTemplateView screenId : " + screenId + "," + width + "x" + height
                + ",templateId : " + templateData.getTemplateId());
        if (slotDataList == null) {
            return templateView;
        }
        for (ISlotData slotData : slotDataList) {
            if (slotData == null) {
                continue;
            }
            BasicSlotView slotView = ViewFactory.generateSlotViewByType(context, slotData.getType());
            if (slotView == null) {
                Logger.error("generateSlotViewByType == null " + slotData.getType());
                continue;
            }
            slotView.setSlotData(slotData);
            templateView.addView(slotView, slotData.frameLayoutParams());
            IContent content = slotData.getSlotContent();
            if (content instanceof InterContent && ((InterContent) content).isCalculateJump()) {
                templateView.setTag(AdSlotConstants.interCarouseWheel,
                        ((InterContent) content).interCarouseWheel);
            }
        }
        return templateView;
    }

    public static ITemplateData findTemplateData(List<ITemplateData> list, int screenId) {
        if (list == null) {
            return null;
        }
        for (ITemplateData templateData : list) {
            if (templateData != null && templateData.getScreenId() == screenId) {
                return templateData;
            }
        }
        return null;
    }

    public static CopyOnWriteArraySet<IDisplayData> findSlotDisplayData(int screenId, int templateId, int slotId) {
        ConcurrentHashMap<Temp, CopyOnWriteArraySet<IDisplayData>> map =
                DispatchManager.getInstance().adListSource.get(screenId);
        return map == null ? null : map.get(new Temp(screenId, templateId, slotId));
    }

    /**
     * The item of the temp's slot whose id is the temp's ad id.
     */
    public static IDisplayData findDisplayDataById(Temp temp) {
        CopyOnWriteArraySet<IDisplayData> set = findSlotDisplayData(temp.getScreenId(),
                temp.getTemplateId(), temp.getSlotId());
        if (set == null) {
            return null;
        }
        for (IDisplayData data : set) {
            if (data.getId() == temp.getAdId()) {
                return data;
            }
        }
        return null;
    }

    /**
     * Template or slot material arrived: the screen showing that template is rebuilt.
     */
    public static void handleDownloadedTemp(Temp temp) {
        new Handler(Looper.getMainLooper()).post(() -> {
            View rootView = findRootView(temp.getScreenId());
            TemplateView shown = rootView instanceof ScreenView
                    ? ((ScreenView) rootView).getCurrentTemplateView() : null;
            if (shown != null && shown.getTemplateId() == temp.getTemplateId()) {
                DispatchManager.getInstance().refreshContentView(temp.getScreenId());
                DispatchManager.getInstance().refreshDisplayDataList(temp.getScreenId());
            }
        });
    }

    /**
     * A timed item starts or stops: the slot it belongs to reloads its playlist, which also sets
     * the next alarm.
     */
    public static void refreshSlotView(AlarmItem item) {
        View rootView = findRootView(item.getScreenId());
        if (!(rootView instanceof ScreenView)) {
            Logger.warn("refreshSlotView !rootView instanceof ScreenView " + item);
            return;
        }
        TemplateView templateView = ((ScreenView) rootView).getCurrentTemplateView();
        if (templateView == null || templateView.getTemplateId() != item.getTemplateId()) {
            Logger.warn("refreshSlotView template not shown " + item);
            return;
        }
        List<BasicSlotView> list = templateView.getSlotViewList();
        if (list == null) {
            return;
        }
        for (BasicSlotView slotView : list) {
            if (slotView instanceof SlotView && slotView.getSlotId() == item.getSlotId()) {
                DispatchManager.getInstance().loadSlotData(slotView);
            }
        }
    }

    /**
     * The item's next start or stop after now: plan start/end and today's (or, once passed,
     * tomorrow's) range start/stop; null when there is none.
     */
    public static AlarmItem createAlarmItem(IDisplayData data, long netNow) {
        AlarmItem first = null;
        if (!DispatchManager.getInstance().getRotationAllowed()) {
            first = earlier(first, data, AlarmItem.Which.PLAN_START, data.getPlanStartMillis(), netNow);
            first = earlier(first, data, AlarmItem.Which.PLAN_END, data.getPlanEndMillis(), netNow);
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(netNow);
        for (TimeRange timeRange : timeRanges(data)) {
            Date start = timeRange.startDate();
            Date stop = timeRange.stopDate();
            if (start == null || stop == null) {
                continue;
            }
            long startMillis = TimeRangeUtils.alignToDay(start, today).getTimeInMillis();
            // TimeRangeUtils.contains counts the window to the stop second's .999, its first
            // instant outside.
            long stopMillis = TimeRangeUtils.alignToDay(stop, today).getTimeInMillis() + 999;
            first = earlier(first, data, AlarmItem.Which.RANGE_START,
                    startMillis > netNow ? startMillis : startMillis + DAY_MILLIS, netNow);
            first = earlier(first, data, AlarmItem.Which.RANGE_STOP,
                    stopMillis > netNow ? stopMillis : stopMillis + DAY_MILLIS, netNow);
        }
        return first;
    }

    private static AlarmItem earlier(AlarmItem first, IDisplayData data, AlarmItem.Which which,
                                     long timeMillis, long netNow) {
        if (timeMillis <= netNow) {
            return first;
        }
        if (first != null && first.getTimeTimeMillis() <= timeMillis) {
            return first;
        }
        return new AlarmItem(data, which, timeMillis);
    }

    private static List<TimeRange> timeRanges(IDisplayData data) {
        List<TimeRange> result = new ArrayList<>();
        if (data instanceof IDispatchData) {
            Map<Integer, ArrayList<TimeRange>> detail = ((IDispatchData) data).getStrategyDetail();
            if (detail != null) {
                for (ArrayList<TimeRange> list : detail.values()) {
                    if (list != null) {
                        result.addAll(list);
                    }
                }
            }
        }
        return result;
    }

    public static TimeRange findTimeRange(IDisplayData data, long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return TimeRangeUtils.findTimeRange(timeRanges(data), calendar);
    }

    public static long getDayStartMillis(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Turns the screen's layout about its centre; at 90 or 270 degrees its width and height swap,
     * so it still fills the screen's area: the size bindParentLayout keeps on it (before its first
     * layout the view measures 0x0).
     */
    public static void rotateView(View view, int width, int height, int rotation) {
        width = (Integer) view.getTag(AdSlotConstants.screen_width);
        height = (Integer) view.getTag(AdSlotConstants.screen_height);
        boolean swap = rotation == 90 || rotation == 270;
        int w = swap ? height : width;
        int h = swap ? width : height;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(w, h);
        }
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
        view.setPivotX(w / 2f);
        view.setPivotY(h / 2f);
        view.setTranslationX((width - w) / 2f);
        view.setTranslationY((height - h) / 2f);
        view.setRotation(rotation);
    }

    /**
     * Runs the action on the screen's ScreenView, on the main thread; without one it only logs.
     */
    public static void withScreenView(String tag, int screenId, Consumer<ScreenView> action) {
        Runnable runnable = () -> {
            View rootView = findRootView(screenId);
            if (rootView instanceof ScreenView) {
                action.accept((ScreenView) rootView);
            } else {
                Logger.warn(tag + " screenId : " + screenId + ",!rootView instanceof ScreenView");
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static String describeDisplayData(Collection<IDisplayData> collection) {
        StringBuilder builder = new StringBuilder("[");
        if (collection != null) {
            for (IDisplayData data : collection) {
                builder.append("{id=").append(data.getId())
                        .append(",level=").append(data.level())
                        .append(",sort=").append(data.sort())
                        .append(",duration=").append(data.getDurationMillis())
                        .append("}");
            }
        }
        return builder.append("]").toString();
    }

    /**
     * A new ScreenView was drawn: its template is reported as shown.
     */
    public static void onScreenDrawn(int screenId) {
        View rootView = findRootView(screenId);
        TemplateCallback listener = DispatchManager.getInstance().templateChangeListener;
        if (listener != null && rootView instanceof ScreenView) {
            TemplateView templateView = ((ScreenView) rootView).getCurrentTemplateView();
            if (templateView != null) {
                listener.showTemplate(screenId, templateView, true);
            }
        }
    }
}
