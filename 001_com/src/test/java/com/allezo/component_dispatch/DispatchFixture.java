package com.allezo.component_dispatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component_dispatch.bean.IDispatchData;
import com.allezo.component_dispatch.bean.SliceLimit;
import com.allezo.component_dispatch.bean.TimeRange;
import com.allezo.component_widget.slot.SlotContent;
import com.allezo.component_widget.slot.SlotGenerateInterceptor;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.AssistDefaults;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IAssist;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.OnResourceReadyListener;
import com.allezo.component_widget.v2.SimpleSlotData;
import com.allezo.component_widget.v2.Temp;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test doubles for the platform side of dispatch (clock, material check, alarms, slice store) and
 * a window to put slot views in.
 */
public final class DispatchFixture {

    /** Network clock and material state; alarms are recorded instead of set. */
    public static final class Assist implements IAssist {
        public volatile long now = System.currentTimeMillis();
        public final List<Intent> alarms = new CopyOnWriteArrayList<>();

        @Override public PendingIntent alarmBroadcast(Context context, int requestCode, long at, Intent intent) {
            alarms.add(intent);
            return null;
        }
        @Override public long currentNetTimeMillis() { return now; }
        @Override public boolean isValidDisplayContent(IDisplayData displayData) { return displayData != null; }
        @Override public void display(File file, int width, int height, ImageView imageView) { }
        @Override public void display(String url, int width, int height, ImageView imageView) { }
        @Override public void downloadContent(Object data, String slotType, IContent content) { }
        @Override public void downloadDisplayContent(IDisplayData displayData) { }
        @Override public void downloadDisplayData(IDisplayData displayData, String playerId) { }
        @Override public void downloadSlot(Temp temp, String playerId) { }
        @Override public Uri file2Uri(File file) { return null; }
        @Override public Point getMaterialScaleSize(int rotation, File file, int width, int height) { return null; }
        @Override public File imageBase642File(String base64, int width, int height, int rotation) { return null; }
        @Override public boolean isValidFile(File file, String fileMd5, String url) { return true; }
        @Override public boolean isValidSlotContent(String type, IContent content) { return AssistDefaults.isValidSlotContent(this, type, content); }
        @Override public void onDisplayDataValid(IDisplayData valid) { }
        @Override public int parseColor(String color) { return 0; }
        @Override public void preload(String url, int width, int height) { }
        @Override public void prepare(File file, int width, int height, OnResourceReadyListener l) { }
        @Override public void updateLastModified(File file) { }
        @Override public File url2File(String url) { return null; }
    }

    /** Saved slot positions and slice counts, in memory. */
    public static final class Slices implements SliceManager {
        public final Map<Integer, Point> positions = new HashMap<>();
        private final Map<Integer, SliceLimit> limits = new HashMap<>();

        @Override public SliceLimit getSliceLimit(int sliceId) { return limits.get(sliceId); }
        @Override public void setSliceLimit(int sliceId, SliceLimit limit) { limits.put(sliceId, limit); }
        @Override public synchronized Point getSlicePosition(int sliceId) { return positions.get(sliceId); }
        @Override public synchronized void updateSlice(int sliceId, int adId, int time) { positions.put(sliceId, new Point(adId, time)); }
        @Override public synchronized void removeSlice(int sliceId) { positions.remove(sliceId); }
        @Override public synchronized void reload() { positions.clear(); }
        @Override public int getSliceIndex(String slice) { return 0; }
    }

    /** One ad of a slot. */
    public static final class Item implements IDispatchData {
        final int id, screenId, templateId, slotId;
        final long duration;
        long planStart, planEnd;
        Level level = Level.NORAML;

        public Item(int id, int screenId, int templateId, int slotId, long duration) {
            this.id = id;
            this.screenId = screenId;
            this.templateId = templateId;
            this.slotId = slotId;
            this.duration = duration;
        }

        public Item plan(long start, long end) { planStart = start; planEnd = end; return this; }
        public Item emergency() { level = Level.EMERGENCY; return this; }
        public Item atTime() { level = Level.ATTIME; return this; }

        @Override public int getId() { return id; }
        @Override public String getAdType() { return "TXT"; }
        @Override public int getLimitType() { return STRATEGY_TYPE_UNLIMITED; }
        @Override public int getLimitCount() { return 0; }
        @Override public HashMap<Integer, ArrayList<Integer>> getStrategies() { return null; }
        @Override public HashMap<Integer, ArrayList<TimeRange>> getStrategyDetail() { return null; }
        @Override public String getTrackUrl() { return null; }
        @Override public String getTraceId() { return null; }
        @Override public long getDisplayStartTimeMillis() { return 0; }
        @Override public void updateDisplayStartTimeMillis(long timeMillis) { }
        @Override public long getDisplayEndTimeMillis() { return 0; }
        @Override public void updateDisplayEndTimeMillis(long timeMillis) { }
        @Override public int getScreenId() { return screenId; }
        @Override public int getTemplateId() { return templateId; }
        @Override public int getSlotId() { return slotId; }
        @Override public int indexOfAssistSort() { return id; }
        @Override public <C extends IContent> C getDisplayContent() { return null; }
        @Override public Level level() { return level; }
        @Override public int sort() { return id; }
        @Override public int hashCodeBySlot() { return app.concurrent.DeviceUtils.hashAll(screenId, templateId, slotId); }
        @Override public long getPlanStartMillis() { return planStart; }
        @Override public long getPlanEndMillis() { return planEnd; }
        @Override public long getDurationMillis() { return duration; }
        @Override public String toString() { return "Item" + id; }
    }

    public static final Assist assist = new Assist();
    public static final Slices slices = new Slices();

    /** Sets the assist, the "slot" widget and the manager up, with no play mode left over. */
    public static FrameLayout setUp() {
        assist.now = System.currentTimeMillis();
        assist.alarms.clear();
        slices.positions.clear();
        ComponentManager.getInstance().setAssist(assist);
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new SlotGenerateInterceptor() {
            @Override
            public SlotContent onInterceptorContent(Object content) {
                return (SlotContent) content;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchManager.getInstance().init(activity, slices);
        DispatchManager.getInstance().setPlayDispatch(null);
        DispatchManager.getInstance().clearAllScreens();
        DispatchManager.getInstance().setupTemplates(null, null);
        DispatchManager.getInstance().adListSource.clear();
        FrameLayout window = new FrameLayout(activity);
        activity.setContentView(window);
        return window;
    }

    /** A slot view of the given screen, shown in the window. */
    public static SlotView slot(FrameLayout window, int screenId, int templateId, int slotId) {
        SlotView slotView = new SlotView(window.getContext());
        slotView.setSlotData(new SimpleSlotData(screenId, templateId, slotId, 100, 100));
        window.addView(slotView, new FrameLayout.LayoutParams(100, 100));
        return slotView;
    }

    public static CopyOnWriteArrayList<IDisplayData> list(IDisplayData... items) {
        return new CopyOnWriteArrayList<>(Arrays.asList(items));
    }

    /** Runs the main looper until the condition holds or the real-time limit passes. */
    public static boolean waitFor(BooleanSupplier condition, long limitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + limitMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** The item the slot shows now. */
    public static IDisplayData shown(BasicSlotView slotView) {
        return slotView.getDisplayData();
    }
}
