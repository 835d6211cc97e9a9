/*
 * Coordinates what each screen shows. It keeps a host FrameLayout per screen id, builds a
 * ScreenView with a TemplateView for that screen's template, groups display data by screen,
 * template and slot in adListSource, and hands sorted playlists to the current SlotController.
 * Data enters through setupTemplates or setDisplayDataList, and refreshDisplayDataList then either
 * switches the screen to a single emergency slot or loads every SlotView of the current template.
 * Slot callbacks return through showDisplayData and onSlotFinished, which feed the display
 * listeners, 15-second no-ad timeouts on a main-looper handler, and carousel countdowns that fire
 * interactive jumps. init must run first, because it sets the context, that handler and the
 * display callback.
 */
package com.allezo.component_dispatch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.allezo.component_dispatch.bean.AlarmItem;
import com.allezo.component_widget.R;
import com.allezo.component_widget.interact.InterContent;
import com.allezo.component_widget.interact.InteractControl;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ITemplateData;
import com.allezo.component_widget.v2.ScreenView;
import com.allezo.component_widget.v2.SimpleSlotData;
import com.allezo.component_widget.v2.Temp;
import com.allezo.component_widget.v2.TemplateView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import app.concurrent.DeviceUtils;
import app.concurrent.NetListener;
import app.concurrent.WeakHolder;
import app.log.Logger;

/**
 * 调度管理类
 */
public class DispatchManager {
    /**
     * Created once in the static block; getInstance always returns this same object.
     */
    private static final DispatchManager instance;

    /** 播放模式 **/
    private SlotController playDispatch;

    /** 播放数据源 **/
    ConcurrentHashMap<Integer, ConcurrentHashMap<Temp, CopyOnWriteArraySet<IDisplayData>>> adListSource;

    /**
     * Orders higher level first, then ascending sort, then ascending indexOfAssistSort. Example:
     * levels 3 and 1 put the level-3 item first; with equal levels, sorts 2 and 5 put sort 2
     * first. Items equal on all three keys compare as 0, so the TreeSet in loadSlotData keeps only
     * the first one added.
     */
    public final static Comparator<IDisplayData> SORT_COMPARATOR;
    /** 配置 **/
    public SliceManager dispatchConfig;

    /**
     * Only stored and returned here; no logic in this class reads it.
     */
    private boolean rotationAllowed;
    /**
     * Only stored and returned here; no logic in this class reads it.
     */
    private boolean dispatchPaused;

    /**
     * Used only to format the times written to the log in scheduleAlarm.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Screen id to the host layout registered by bindParentLayout. Its keys are the screens that
     * refreshAllScreens and rotateAllScreens walk.
     */
    final Map<Integer, FrameLayout> parentLayoutMap = new ConcurrentHashMap<>();
    /**
     * Per-screen history of earlier templates: changeTemplate pushes onto it and goBack pops from
     * it.
     */
    final Map<Integer, Stack<ITemplateData>> templateStacks = new ConcurrentHashMap<>();
    /**
     * Screen id to rotation angle. A screen missing from it reads as -1 in rotateScreen and is not
     * rotated.
     */
    private SparseIntArray rotations;
    /**
     * Set by setupTemplates; setContentView looks up each screen's template in this list.
     */
    private List<ITemplateData> templateList;
    private Context context;
    /**
     * Created in init on the main looper. Until then it is null, so idle timeouts and
     * playAfterDelay do nothing.
     */
    private TemplateJumpHandler jumpHandler;

    /**
     * While true, playNext and playPrevious act on the controller; toggleAutoPlay flips it.
     */
    AtomicBoolean disableAutoPlay;

    /**
     * Read in loadSlotData. When false, playable ATTIME items push every other level out of a
     * slot's playlist.
     */
    public boolean loopEnabled;

    /**
     * Created in init. It receives idle, start, progress and end events, and its delegate also
     * hears about screen changes.
     */
    PlayCountCallback displayCallback;

    /**
     * Told about each new TemplateView before replaceTemplateView swaps it in.
     */
    TemplateCallback templateChangeListener;

    static {
        instance = new DispatchManager();
        SORT_COMPARATOR = (o1, o2) -> {
            // level() gives an enum-like object whose numeric level drives the first ordering key.
            int levelLeft = o1.level().level();
            int levelRight = o2.level().level();

            int sortLeft = o1.sort();
            int sortRight = o2.sort();
            if (levelLeft == levelRight) {
                if (sortLeft == sortRight) {
                    //sort 相同时使用 index 进行排序
                    int subSortLeft = o1.indexOfAssistSort();
                    int subSortRight = o2.indexOfAssistSort();
                    // A warning is logged every time the third key is needed, because equal sort
                    // values are not expected.
                    Logger.warn(o1.getId() + "-" + o2.getId() + "sort WARN use IndexOfAssistSort");
                    return new Integer(subSortLeft).compareTo(subSortRight);
                }
                return new Integer(sortLeft).compareTo(sortRight);
            }

            // 应该倒序。即将数字大的排在最左边
            return new Integer(levelRight).compareTo(levelLeft);
        };
    }

    /**
     * Registered in init. Each time the network comes back, pending material downloads are checked
     * again.
     */
    NetListener netConnectedListener = new NetListener() {
        @Override
        public void onNetConnected() {
            Logger.info("DispatchManager onNetConnected,check_material_download");
            DispatchHelper.checkMaterialDownload();
        }
    };

    /**
     * Private, so the static instance is the only one that exists.
     */
    private DispatchManager() {
        adListSource = new ConcurrentHashMap<>();
        disableAutoPlay = new AtomicBoolean(false);
    }

    /**
     * Returns the screen's emergency SlotView. An existing one is reused if it is already the
     * first child. Otherwise every child is replaced by a new SlotView sized to the layout.
     * Returns null when the screen has no bound layout.
     */
    private SlotView obtainEmergencySlotView(int screenId) {
        FrameLayout frameLayout = parentLayoutMap.get(screenId);
        if (frameLayout == null) {
            return null;
        }
        if (frameLayout.getChildCount() > 0) {
            View child = frameLayout.getChildAt(0);
            if (child != null && AdSlotConstants.emergency_ad_slot == child.getId()) {
                return (SlotView) child;
            }
            // The ScreenView is about to be removed, so its pending pre-draw listener is detached
            // first and onPreDraw does not run for it later.
            if (child instanceof ScreenView) {
                //移除可能存在的预绘制监听
                Object obj = child.getTag(AdSlotConstants.preDrawListener);
                if (obj instanceof ScreenPreDrawListener) {
                    child.getViewTreeObserver().removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) obj);
                    child.setTag(AdSlotConstants.preDrawListener, null);
                }
            }
        }
        SlotView emergencySlotView = new SlotView(frameLayout.getContext().
                getApplicationContext());
        // This is the laid-out size, which is 0 if the layout has not been measured yet.
        int screenWidth = frameLayout.getWidth();
        int screenHeight = frameLayout.getHeight();

        // These ids match the Temp key that refreshDisplayDataList and onMaterialDownloaded use
        // for emergency data, so the slot lines up with that data.
        int templateId = -11000;
        int slotId = -10000;
        SimpleSlotData slotData = new SimpleSlotData(screenId,
                templateId, slotId, screenWidth, screenHeight);
        emergencySlotView.setSlotData(slotData);
        // The fixed id is how hasEmergencySlot and this method recognise the slot later.
        emergencySlotView.setId(AdSlotConstants.emergency_ad_slot);
        frameLayout.removeAllViews();
        frameLayout.addView(emergencySlotView);
        return emergencySlotView;
    }

    /**
     * Runs once per ScreenView, from ScreenPreDrawListener on the view's first pre-draw.
     */
    private void notifyScreenChange(int screenId) {
        DispatchHelper.onScreenDrawn(screenId);
        if (displayCallback != null) {
            PlaybackListener delegate = displayCallback.delegate;
            if (delegate != null) {
                delegate.onPlayCountChanged(screenId);
            }
        }
    }

    public static DispatchManager getInstance() {
        return instance;
    }

    /**
     * 获取指定的frameLayout尺寸
     * @param screenId  指定屏幕
     */
    public Point getScreenSize(int screenId) {
        // Returns the measured size of the bound layout, or null for an unbound screen. This can
        // differ from the width and height tags that bindParentLayout stores.
        if (parentLayoutMap == null || parentLayoutMap.isEmpty()) {
            return null;
        }
        FrameLayout frameLayout = parentLayoutMap.get(screenId);
        if (frameLayout == null) {
            return null;
        }
        return new Point(frameLayout.getWidth(), frameLayout.getHeight());
    }

    public SlotController getPlayDispatch() {
        return playDispatch;
    }

    public SliceManager getDispatchConfig() {
        return dispatchConfig;
    }


    public boolean getRotationAllowed() {
        return rotationAllowed;
    }

    public boolean getDispatchPaused() {
        return dispatchPaused;
    }


    /**
     * 按配置的旋转角度旋转指定屏幕
     */
    void rotateScreen(int screenId) {
        // setRotations must have been called first; otherwise nothing rotates.
        if (rotations == null) {
            Logger.warn("cannot rotation,screenId : " + screenId +
                    " rotations == null");
            return;
        }

        int rotation = rotations.get(screenId, -1);
        if (-1 == rotation) {
            Logger.warn("cannot rotation,no such screenId : " + screenId);
            return;
        }
        // May be null for an unbound screen; rotateScreenView logs that case and returns.
        FrameLayout frameLayout = parentLayoutMap.get(screenId);
        rotateScreenView(screenId, frameLayout, rotation);
    }


    /**
     * 根据模板列表为指定屏幕生成内容视图
     */
    protected void setContentView(int screenId) {
        // Builds a new ScreenView from the screen's entry in templateList. It needs both a bound
        // layout and a matching template, and otherwise logs and leaves the screen as it is.
        FrameLayout frameLayout = parentLayoutMap.get(screenId);
        if (frameLayout == null) {
            Logger.warn("setContentView frameLayout == null screenId : " + screenId);
            return;
        }
        ITemplateData templateData = DispatchHelper.findTemplateData(templateList, screenId);
        if (templateData == null) {
            Logger.warn("setContentView templateData == null screenId : " + screenId);
            return;
        }
        // No playlist is loaded here; callers follow up with refreshDisplayDataList.
        buildContentView(screenId, templateData);
    }

    public void refreshAllScreens() {
        // Each bound screen is rebuilt from the template it currently shows, and then its data is
        // reloaded.
        Set<Integer> integers = parentLayoutMap.keySet();
        for (Integer screenId : integers) {
            refreshContentView(screenId);
            refreshDisplayDataList(screenId);
        }
    }

    public void rotateAllScreens() {
        if (parentLayoutMap.isEmpty()) {
            Logger.warn("cannot rotation,parentLayoutMap.isEmpty()");
            return;
        }
        Set<Integer> integers = parentLayoutMap.keySet();
        for (Integer screenId : integers) {
            rotateScreen(screenId);
        }
    }


    public void setDispatchPaused(boolean dispatchPaused) {
        this.dispatchPaused = dispatchPaused;
    }

    /**
     * Uses the same first-child id test as obtainEmergencySlotView but changes nothing.
     */
    protected boolean hasEmergencySlot(int screenId) {
        FrameLayout frameLayout = parentLayoutMap.get(screenId);
        if (frameLayout == null) {
            return false;
        }
        if (frameLayout.getChildCount() > 0) {
            View child = frameLayout.getChildAt(0);
            if (child != null && AdSlotConstants.emergency_ad_slot == child.getId()) {
                return true;
            }
        }
        return false;
    }

    public boolean getDisableAutoPlay() {
        return disableAutoPlay.get();
    }

    /**
     * 刷新模板视图
     * 使用当前模板数据重新生成视图，取不到时按模板列表重新设置
     */
    public void refreshContentView(int screenId) {
        // Prefers the template data of the view on screen, so a template chosen through
        // changeTemplate survives the rebuild. It falls back to the configured template from
        // templateList when no current template can be found.
        View rootView = DispatchHelper.findRootView(screenId);
        if (rootView instanceof ScreenView) {
            TemplateView currentTemplateView = ((ScreenView) rootView).getCurrentTemplateView();
            if (currentTemplateView != null) {
                ITemplateData templateData1 = currentTemplateView.getTemplateData();
                if (templateData1 != null) {
                    Logger.debug("refreshContentView " + screenId);
                    buildContentView(screenId, templateData1);
                    return;
                } else {
                    Logger.warn("refreshContentView templateData == null");
                }
            } else {
                Logger.warn("refreshContentView currentTemplateView == null");
            }
        } else {
            Logger.warn("refreshContentView !rootView instanceof ScreenView");
        }
        setContentView(screenId);
    }

    /**
     * 将 adListSource 刷新到播放队列中
     */
    protected void refreshDisplayDataList(int screenId) {
        // Loads the screen's playlists from adListSource. Playable emergency data takes over the
        // whole screen through one emergency slot. Otherwise each SlotView of the current template
        // gets its own sorted list.
        Logger.debug("refreshDisplayDataList : screenId : " + screenId
                + " adListSource : " + adListSource.size()
                + " adListSource hashCode ： " + adListSource.hashCode()
                + " this.hashCode " + this.hashCode());
        ConcurrentHashMap<Temp, CopyOnWriteArraySet<IDisplayData>> templateMap = adListSource.get(screenId);
        if (templateMap != null && !templateMap.isEmpty()) {
            // Built from the same screen, template and slot fields as the keys in
            // setDisplayDataList, with the fixed emergency ids.
            Temp temp = new Temp(screenId, -11000, -10000);
            CopyOnWriteArraySet<IDisplayData> emergencyDisplayDataList = templateMap.get(temp);
            if (emergencyDisplayDataList != null && !emergencyDisplayDataList.isEmpty()) {
                // The emergency alarm is scheduled whether or not any emergency item can play
                // right now, so a later start time still triggers a reload.
                scheduleAlarm(temp.hashCodeBySlot(), emergencyDisplayDataList, true);
            }
            int size = emergencyDisplayDataList != null ? emergencyDisplayDataList.size() : 0;
            // Receives the list even when it is null; size above falls back to 0 in that case.
            boolean emergencyAdAllow = DispatchHelper.hasPlayableEmergency(emergencyDisplayDataList);
            Logger.debug("屏" + screenId + "中的紧急广告列表 长度为：" + size + " 是否存在可播紧急广告：" + emergencyAdAllow);
            if (emergencyAdAllow) {
                SlotView emergencySlotView = obtainEmergencySlotView(screenId);
                if (emergencySlotView == null) {
                    Logger.error("emergencySlotView == null");
                    return;
                }
                Logger.debug("screenId : " + screenId + "，紧急广告列表 "
                        + emergencyDisplayDataList);
                // A default controller is created the first time one is needed.
                if (playDispatch == null) {
                    setPlayDispatch(new DispatchDefault());
                }
                // loadSlot for the screen runs before the new playlist is set. The same call is
                // made whenever a screen's content is replaced, in replaceTemplateView,
                // removeScreen and setupTemplates.
                playDispatch.loadSlot(screenId);
                playDispatch.setPlaylist(emergencySlotView,
                        new CopyOnWriteArrayList<>(emergencyDisplayDataList));
                return;
            }
        }


        // Reached when the screen has no data, no emergency data, or no playable emergency item.
        View rootView = DispatchHelper.findRootView(screenId);
        if (rootView instanceof ScreenView) {
            TemplateView currentTemplateView = ((ScreenView) rootView).getCurrentTemplateView();
            if (currentTemplateView != null) {
                List<BasicSlotView> viewList = currentTemplateView.getSlotViewList();
                if (viewList != null) {
                    for (BasicSlotView basicSlotView : viewList) {
                        // Only SlotView instances get playlists; other BasicSlotView kinds are
                        // skipped.
                        if (basicSlotView instanceof SlotView) {
                            loadSlotData(basicSlotView);
                        }
                    }
                }
            }
        } else if (rootView instanceof SlotView) {
            // Here the root is a SlotView, which means the emergency slot is still showing but no
            // emergency item can play, so the template view is rebuilt.
            getInstance().setContentView(screenId);
            // With no template for the screen its root stays, and there is nothing else to load.
            if (DispatchHelper.findRootView(screenId) != rootView) {
                // The recursive call runs only after the root was replaced, so it finds the new
                // ScreenView and loads its slots.
                getInstance().refreshDisplayDataList(screenId);
            }
        }
    }

    /**
     * 配置
     */
    public void init(Context context, SliceManager sliceManager) {
        // Must run before any screen is bound. applyTemplate, buildContentView and scheduleAlarm
        // use this context, and the handler below uses its main looper.
        this.context = context;
        jumpHandler = new TemplateJumpHandler(context.getMainLooper());
        dispatchConfig = sliceManager;
        netConnectedListener.register(context);
        // The callback is built from the same SliceManager stored as dispatchConfig.
        displayCallback = new PlayCountCallback(sliceManager);
    }

    public void goBack(int screenId) {
        // Pops the template that changeTemplate pushed last and applies it without pushing
        // anything, so repeated calls walk back through the history. Does nothing when the stack
        // is missing or empty.
        Logger.debug("goBack screenId : " + screenId);
        DispatchHelper.withScreenView("goBack", screenId, (ivm) -> {
            Stack<ITemplateData> stack = templateStacks.get(screenId);
            if (stack == null || stack.isEmpty()) {
                Logger.warn("goBack screenId : " + screenId + ",stack.isEmpty");
                return;
            }
            ITemplateData pop = null;
            try {
                pop = stack.pop();
            } catch (EmptyStackException e) {
                // 栈为空时按 pop == null 处理
            }
            if (pop == null) {
                Logger.warn("goBack pop == null");
                return;
            }
            applyTemplate(ivm, pop);
        });
    }


    public void setRotationAllowed(boolean rotationAllowed) {
        this.rotationAllowed = rotationAllowed;
    }

    /**
     * 暂停播放所有
     */
    public void pausePlay() {
        if (playDispatch != null) {
            playDispatch.start();
        }
    }

    /**
     * 在禁止自动播放的情况下，播放上一个
     */
    public void playPrevious() {
        // Acts only while auto-play is disabled; with auto-play on this method does nothing.
        if (playDispatch == null) {
            return;
        }
        if (disableAutoPlay.get()) {
            Logger.debug("playPreviousByDisableAutoPlay");
            playDispatch.resume();
            return;
        }
    }

    /**
     * 在槽位中显示数据，并回调空闲、开始、进行中与结束状态
     */
    public void showSlotData(SlotView slotView, IDisplayData displayData, int progress) {
        // Read before display runs, so it reflects the slot's idle flag from before this call.
        Object arg = slotView.getTag(R.id.tag_display_idle);
        slotView.display(displayData, progress);
        // Null data means the slot has nothing to show. The first such call schedules the template
        // timeout and reports idle; later calls while the flag is true are ignored.
        if (displayData == null) {
            if (arg instanceof Boolean && ((Boolean) arg)) {
                //防抖
                return;
            }
            Logger.info("onIdle " + slotView.toString());
            onSlotIdle(slotView);
            if (displayCallback != null) {
                displayCallback.onIdle(slotView);
            }
        } else {
            // Any real content cancels the pending no-ad timeout for this slot's screen and
            // template.
            cancelSlotTimeout(slotView);
            // Progress is in milliseconds. With duration 15000: progress 500 reports start, 14500
            // reports end, and 8000 or anything above 15000 reports progress.
            if (progress <= 1000) {
                if (displayCallback != null) {
                    displayCallback.onDisplayStart(slotView, displayData);
                }
            } else {
                // The end window is the last second, inclusive at both ends. Under
                // DispatchContinue that window falls through to onDisplayIng.
                long duration = displayData.getDurationMillis();
                //continue 播放模式下不回调 onDisplayEnd
                if (!(playDispatch instanceof DispatchContinue) && progress >= duration - 1000 &&
                        progress <= duration) {
                    if (displayCallback != null) {
                        displayCallback.onDisplayEnd(slotView, displayData);
                    }
                    return;
                }
                if (displayCallback != null) {
                    displayCallback.onDisplayIng(slotView, displayData, progress);
                }
            }
        }
    }

    /**
     * Starts, or restarts, the 15-second no-ad timer for the slot's screen and template.
     */
    private void onSlotIdle(SlotView slotView) {
        int screenId = slotView.getScreenId();
        int templateId = slotView.getTemplateId();
        scheduleTemplateTimeout(screenId, templateId);
    }

    private void cancelSlotTimeout(SlotView slotView) {
        if (jumpHandler != null) {
            // Uses the same hash key as scheduleTemplateTimeout, so this removes exactly the
            // message that method queued.
            int combineHash = DeviceUtils.hashAll(slotView.getScreenId(),
                    slotView.getTemplateId());
            jumpHandler.removeMessages(combineHash);
        }
    }

    /**
     * 启动播放所有
     */
    public void resumePlay() {
        if (playDispatch != null)
            playDispatch.pause();
    }

    public void setPlayDispatch(SlotController playDispatch) {
        // The old controller is destroyed before the new one replaces it. Passing null is allowed;
        // the next playlist load then creates a DispatchDefault.
        if (this.playDispatch != null) {
            this.playDispatch.destroy();
        }
        this.playDispatch = playDispatch;
        if (this.playDispatch != null) {
            Logger.debug("playType : " +
                    this.playDispatch.getClass().getSimpleName());
        }
    }


    /**
     * 绑定屏幕的父布局
     */
    public void bindParentLayout(int screenId, FrameLayout frameLayout,
                                 int screenWidth, int screenHeight) {

        FrameLayout parentLayout = parentLayoutMap.get(screenId);
        // Binding the same layout again is ignored, which avoids clearing and rebuilding a screen
        // that is already showing.
        if (parentLayout != null && parentLayout.equals(frameLayout)) {
            Logger.warn("frameLayout != null && frameLayout.equals(parentLayout)");
            return;
        }
        // These intended sizes are what DispatchHelper.getLayoutSize reads when template views are
        // built, so a template can be laid out before the layout is measured.
        frameLayout.setTag(AdSlotConstants.screen_width, screenWidth);
        frameLayout.setTag(AdSlotConstants.screen_height, screenHeight);
        frameLayout.removeAllViews();
        parentLayoutMap.put(screenId, frameLayout);
        Logger.debug("parentLayoutMap put " + screenId + ",parentLayout : " +
                frameLayout);
        // Builds the view first and then loads data, because refreshDisplayDataList looks for the
        // new root view.
        setContentView(screenId);
        refreshDisplayDataList(screenId);
    }

    /**
     * 在禁止自动播放的情况下，播放下一个
     */
    public void playNext() {
        // Acts only while auto-play is disabled; with auto-play on this method does nothing.
        if (playDispatch == null) {
            return;
        }
        if (disableAutoPlay.get()) {
            Logger.debug("playNextByDisableAutoPlay");
            playDispatch.refresh();
            return;
        }
    }

    /**
     * Counts finished ad rounds for a template tagged with a carousel count. When the count
     * reaches 0, its jump slots are triggered. Example: tag 2 becomes 1 on the first end and 0 on
     * the second, which calls onTemplateNoAd. It only counts when the controller is a
     * BaseDispatchImp that allows this slot.
     */
    private void onCarouselSlotEnd(SlotView slotView) {
        if (slotView == null) {
            return;
        }
        ViewParent parent = slotView.getParent();
        if (parent instanceof TemplateView) {
            TemplateView templateView = (TemplateView) parent;
            Object tag = templateView.getTag(AdSlotConstants.interCarouseWheel);
            if (tag instanceof Integer) {
                if (playDispatch != null && playDispatch instanceof BaseDispatchImp) {
                    boolean b = ((BaseDispatchImp) playDispatch)
                            .isAllowedSlot(slotView.getScreenId(),
                                    slotView.getTemplateId(), slotView.getSlotId());
                    if (b) {
                        Integer wheelCount = (Integer) tag;
                        // A negative count stops all further counting for this template.
                        if (wheelCount < 0) {
                            return;
                        }
                        --wheelCount;
                        templateView.setTag(AdSlotConstants.interCarouseWheel, wheelCount);
                        Logger.debug(slotView.getScreenId() + "-" + slotView.getTemplateId()
                                + ",广告时长跳转剩余轮 : " + wheelCount);
                        if (wheelCount <= 0) {
                            onTemplateNoAd(templateView);
                        }

                    }
                }

            }
        }
    }


    public void removeScreen(int deleteScreenId) {
        // Clears and unmaps the screen and lets the controller release it. The screen's entries in
        // adListSource and templateStacks stay.
        FrameLayout frameLayout = parentLayoutMap.get(deleteScreenId);
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
        parentLayoutMap.remove(deleteScreenId);
        if (playDispatch != null) {
            playDispatch.loadSlot(deleteScreenId);
        }
    }

    public void clearAllScreens() {
        // Empties every host layout, forgets all of them, and resets the controller.
        Collection<FrameLayout> frameLayouts = parentLayoutMap.values();
        if (frameLayouts != null && !frameLayouts.isEmpty()) {
            for (FrameLayout layout : frameLayouts) {
                if (layout != null) {
                    layout.removeAllViews();
                }
            }
        }

        parentLayoutMap.clear();
        if (playDispatch != null) {
            playDispatch.reset();
        }
    }

    public boolean toggleAutoPlay() {
        // Returns the new disabled state. Turning auto-play back on calls refresh so playback
        // continues without waiting.
        disableAutoPlay.set(!disableAutoPlay.get());
        boolean b = getDisableAutoPlay();
        Logger.debug("disableAutoPlayToggle : " + b);
        if (!b) {
            if (playDispatch != null) {
                playDispatch.refresh();
            }
        }
        return b;
    }


    /**
     * 将根视图挂载到屏幕的父布局
     */
    private void attachRootView(int screenId, View rootView) {
        // Puts rootView as the only child of the screen's layout and applies the configured
        // rotation. Does nothing when the screen is unbound.
        Logger.debug("attach screenId : " + screenId);
        FrameLayout parentLayout = parentLayoutMap.get(screenId);
        if (parentLayout == null) {
            Logger.warn("rootViewMap.get(screenId) null " + screenId);
            return;
        }
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            // Already attached here, so nothing is removed or re-added; rotation is also skipped
            // in this case.
            if (parent.equals(parentLayout)) {
                //木有必要移除
                return;
            }
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        // Pre-draw listeners of the outgoing children are removed so they do not fire after those
        // views leave the layout.
        int childCount = parentLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = parentLayout.getChildAt(i);
                Object obj = child.getTag(AdSlotConstants.preDrawListener);
                if (obj instanceof ViewTreeObserver.OnPreDrawListener) {
                    child.getViewTreeObserver().removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) obj);
                    child.setTag(AdSlotConstants.preDrawListener, null);
                }
            }
        }
        parentLayout.removeAllViews();
        parentLayout.addView(rootView);
        rotateScreen(screenId);
    }

    /**
     * 旋转view
     *
     * @param screenId 屏幕id
     * @param view     操作view
     * @param rotation 旋转角度
     */
    void rotateScreenView(int screenId, View view, int rotation) {
        // Rotation works only with TextureView video and the XY display type. It uses the measured
        // size of the layout, so it is skipped while the screen's size is unknown.
        if (view == null) {
            Logger.warn("cannot rotation,screenId : " + screenId +
                    " view == null");
            return;
        }
        if (!ComponentManager.VideoType.TEXTURE.equals(ComponentManager
                .getInstance().getVideoType())) {
            Logger.warn("cannot rotation without using TextureView");
            return;
        }
        if (!ComponentManager.DisplayType.XY.equals(ComponentManager
                .getInstance().getDisplayType())) {
            Logger.warn("cannot rotation without DisplayType.XY");
            return;
        }
        Logger.debug("screenId : " + screenId + ", rotation : " + rotation);

        Point size = getScreenSize(screenId);
        if (size == null) {
            Logger.warn("screenId : " + screenId + ", point = null");
            return;
        }
        DispatchHelper.
                rotateView(view, size.x, size.y, rotation);
    }

    public void setDispatchCallback(PlaybackListener delegate) {
        // Has no effect before init, because displayCallback is still null then.
        if (displayCallback != null) {
            displayCallback.setDelegate(delegate);
        }
    }

    public void setTemplateChangeListener(TemplateCallback templateChangeListener) {
        this.templateChangeListener = templateChangeListener;
    }

    public void changeTemplate(int screenId, int eid, ITemplateData templateData) {
        // templateData must not be null, because the log line already reads its id.
        Logger.debug("changeTemplate screenId : " + screenId + ",templateData : " + templateData.getTemplateId());
        DispatchHelper.withScreenView("changeTemplate",
                screenId, (ivm) -> {
                    Stack<ITemplateData> stack = templateStacks.get(screenId);
                    if (stack == null) {
                        stack = new Stack<>();
                        templateStacks.put(screenId, stack);
                    }
                    Stack<ITemplateData> finalStack = stack;

                    // Switching to the template already shown clears the history. Otherwise the
                    // current template is pushed so goBack can return to it.
                    if (ivm.getTemplateId() == templateData.getTemplateId()) {
                        finalStack.clear();
                    } else {
                        finalStack.push(ivm.getCurrentTemplateView().getTemplateData());
                    }
                    applyTemplate(ivm, templateData);
                });
    }

    /**
     * Unlike buildContentView, this keeps the existing ScreenView and swaps only its TemplateView,
     * reporting the change with notifyChanged true. It then reloads the playlists for the new
     * slots.
     */
    private void applyTemplate(ScreenView screenView, ITemplateData templateData) {
        if (templateData == null) {
            return;
        }
        int screenId = screenView.getScreenId();
        // Sizes come from the tags set in bindParentLayout, not from the measured layout.
        int containerWidth = DispatchHelper.getLayoutSize(screenId, AdSlotConstants.screen_width);
        int containerHeight = DispatchHelper.getLayoutSize(screenId, AdSlotConstants.screen_height);
        TemplateView templateView = DispatchHelper.createTemplateView(context,
                screenId, containerWidth, containerHeight, templateData);

        replaceTemplateView(screenView, templateView, templateData.frameLayoutParams(), true);
        refreshDisplayDataList(screenId);
    }

    private void replaceTemplateView(ScreenView screenView, TemplateView templateView,
                                     FrameLayout.LayoutParams parentParams,
                                     boolean notifyChanged) {
        // The listener hears about the new view before the old one is removed and the controller
        // releases the screen.
        if (templateChangeListener != null) {
            templateChangeListener.showTemplate(screenView.getScreenId(),
                    templateView, notifyChanged);
        }
        screenView.removeAllTemplateView();
        if (playDispatch != null) {
            playDispatch.loadSlot(screenView.getScreenId());
        }
        // The new view is added only after loadSlot, so the controller releases the old slots
        // before any new ones appear.
        screenView.addTemplateView(templateView, parentParams);
    }


    /**
     * Always creates a new ScreenView, swaps it in as the root, and arms a one-shot pre-draw
     * listener so notifyScreenChange fires when it is first drawn.
     */
    private void buildContentView(int screenId, @NonNull ITemplateData templateData) {
        Logger.debug("生成内容视图并设置!!!");
        int containerWidth = DispatchHelper.getLayoutSize(screenId, AdSlotConstants.screen_width);
        int containerHeight = DispatchHelper.getLayoutSize(screenId, AdSlotConstants.screen_height);
        TemplateView templateView = DispatchHelper.createTemplateView(context,
                screenId, containerWidth, containerHeight, templateData);
        // Ids and layout params are taken from the built view's data rather than from the
        // argument.
        ITemplateData itd = templateView.getTemplateData();
        ScreenView screenView = new ScreenView(context,
                screenId, itd.getTemplateId());
        replaceTemplateView(screenView, templateView, itd.frameLayoutParams(), false);
        attachRootView(screenId, screenView);
        ScreenPreDrawListener screenPreDrawListener = new ScreenPreDrawListener(screenView);
        // Storing the listener as a tag lets attachRootView and obtainEmergencySlotView find and
        // remove it if the view is replaced before it draws.
        screenView.setTag(AdSlotConstants.preDrawListener, screenPreDrawListener);
        screenView.getViewTreeObserver().addOnPreDrawListener(screenPreDrawListener);
    }

    /**
     * 延迟执行 removeSlot
     */
    public void playAfterDelay(int slotId, long delayTime) {

        // Queues removeSlot on the main looper after delayTime milliseconds. The lambda reads the
        // playDispatch field when it runs, so it acts on whatever controller is set at that
        // moment.
        if (jumpHandler == null) {
            return;
        }
        if (playDispatch == null) {
            return;
        }
        jumpHandler.postDelayed(() -> {
            playDispatch.removeSlot(slotId);
        }, delayTime);
    }


    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }


    /**
     * 加载数据源
     */
    protected void loadSlotData(BasicSlotView basicSlotView) {
        // Builds one slot's playlist: it schedules the alarm for the slot's data, sorts the data
        // with SORT_COMPARATOR, and hands the result to the controller as a copy-on-write list.
        CopyOnWriteArraySet<IDisplayData> list = DispatchHelper.findSlotDisplayData(basicSlotView.getScreenId(),
                basicSlotView.getTemplateId(), basicSlotView.getSlotId());
        // The alarm covers the slot's whole list, before any filtering below.
        scheduleAlarm(
                DeviceUtils.hashAll(basicSlotView.getScreenId(),
                        basicSlotView.getTemplateId(),
                        basicSlotView.getSlotId()),
                list,
                false);

        TreeSet<IDisplayData> treeSet = new TreeSet<>(SORT_COMPARATOR);
        if (list != null && !list.isEmpty()) {
            treeSet.addAll(list);
        }
        // Unless timed ads rotate with the normal ones (atTimeWithNormal), a timed ad that can play
        // now plays alone; its alarm at the range stop loads the whole list again.
        if (!loopEnabled && treeSet.stream().anyMatch(d -> d.level() == IDisplayData.Level.ATTIME && DispatchHelper.isPlayable(d))) {
            treeSet.removeIf(d -> d.level() != IDisplayData.Level.ATTIME);
        }

        //打印出来看看
        Logger.debug(basicSlotView.toString() + "," + DispatchHelper.describeDisplayData(treeSet));
        //播放模式
        if (playDispatch == null) {
            setPlayDispatch(new DispatchDefault());
        }
        // The cast needs a SlotView; refreshDisplayDataList only calls this method for SlotView
        // instances.
        playDispatch.setPlaylist((SlotView) basicSlotView, new CopyOnWriteArrayList<>(treeSet));
    }


    /**
     * Schedules one broadcast for the earliest alarm item in the set. The receiver class depends
     * on whether the set is emergency data. Does nothing for a null set or when no item gives an
     * alarm.
     */
    private void scheduleAlarm(int slotHash, Set<IDisplayData> set,
                                      boolean isEmergency) {
        if (set == null) {
            return;
        }
        // Network time is the clock that item times are measured against.
        long netTimeMillis = ComponentManager.getInstance().
                getAssist().currentNetTimeMillis();
        TreeSet<AlarmItem> alarmSet = new TreeSet<>();
        for (IDisplayData displayData : set) {
            AlarmItem alarmItem = DispatchHelper.createAlarmItem(displayData, netTimeMillis);
            if (alarmItem == null) {
                continue;
            }
            alarmSet.add(alarmItem);
        }
        if (!alarmSet.isEmpty()) {
            long validTimeMillis = System.currentTimeMillis();
            //本地时间与网络时间的差值
            long deviceOffset = validTimeMillis - netTimeMillis;

            AlarmItem firstItem = null;
            try {
                // first() is the smallest item under AlarmItem's own ordering.
                firstItem = alarmSet.first();
            } catch (NoSuchElementException e) {
                Logger.warn("alarmBySlotView NoSuchElementException", e);
                return;
            }
            long timeMillis = firstItem.getTimeTimeMillis();
            long alarmTimeMillis = timeMillis + deviceOffset;
            Intent intent = new Intent(context, isEmergency ? AlarmEmergencyReceiver.class :
                    AlarmReceiver.class);
            Bundle bundle = new Bundle();
            // The earliest item travels in a Bundle under "first", so the receiver knows which
            // item fired.
            bundle.putSerializable("first", firstItem);
            intent.putExtra("firstBundle", bundle);

            String treeSetMsg = alarmSet.toString() + "\r\n";
            String firstMsg = "first : " + firstItem.toString() + "\r\n";
            String netTimeMillisMsg = "currentNetTimeMillis : " +
                    dateFormat.format(new Date(netTimeMillis)) + "\r\n";
            String currentTimeMillisMsg = "currentLocalTimeMillis : " +
                    dateFormat.format(new Date(validTimeMillis)) + "\r\n";
            String timeMillisMsg = "alarm at net time : " +
                    dateFormat.format(new Date(timeMillis)) + "\r\n";
            Logger.debug(treeSetMsg + firstMsg + netTimeMillisMsg + currentTimeMillisMsg + timeMillisMsg);
            // slotHash is passed along with the local trigger time; emergency sets use
            // Temp.hashCodeBySlot and normal slots use the screen, template and slot hash.
            ComponentManager.getInstance().getAssist().alarmBroadcast(context,
                    slotHash, alarmTimeMillis, intent);
        }
    }

    public void refreshScreens(int[] screenIds) {
        // Rebuilds each listed screen from templateList rather than from its current template,
        // then reloads its data. screenIds must not be null.
        for (int i = 0; i < screenIds.length; i++) {
            setContentView(screenIds[i]);
            refreshDisplayDataList(screenIds[i]);
        }
    }


    /**
     * 素材下载完成的回调
     */
    public void onMaterialDownloaded(Temp temp) {
        // Handles a finished download in three ways. Emergency items go straight into a running
        // emergency queue, or else trigger a full screen refresh. Items for normal slots go to the
        // controller's moveSlot. An adId of 0 or less goes to DispatchHelper.
        if (temp == null) {
            return;
        }
        Logger.debug("download " + temp);
        int adId = temp.getAdId();
        if (adId > 0) {
            if (-11000 == temp.getTemplateId() &&
                    -10000 == temp.getSlotId()) {
                IDisplayData displayData = DispatchHelper.findDisplayDataById(temp);
                if (displayData == null) {
                    Logger.warn("findDisplayDataById == null");
                    return;
                }
                if (DispatchHelper.isPlayable(displayData)) {
                    // When the emergency slot is already showing, the item is inserted into its
                    // running queue instead of rebuilding the screen.
                    if (hasEmergencySlot(temp.getScreenId())) {
                        Logger.debug("紧急广告 下载完成 enqueue " + displayData);
                        getInstance().getPlayDispatch().insertAd(temp.hashCodeBySlot(), displayData);
                    } else {
                        int screenId = temp.getScreenId();
                        Logger.debug("紧急广告 下载完成 当前播放队列 非紧急队列 刷新 screenId" + screenId + "," + displayData);
                        // Any other root is reloaded, which may switch the screen to the emergency
                        // slot now that an item can play.
                        getInstance().refreshDisplayDataList(screenId);
                    }
                }
            } else {
                if (playDispatch != null) {
                    playDispatch.moveSlot(temp.hashCodeBySlot(), adId);
                }
            }
        } else {
            DispatchHelper.handleDownloadedTemp(temp);
        }
    }


    public void preloadMaterial(String videoPlayUrl, int width, int height) {
        // Passes straight to the component assist.
        ComponentManager.getInstance().getAssist().
                preload(videoPlayUrl, width, height);
    }


    /**
     * Read on each rotation; pass a map from screen id to angle before binding screens.
     */
    public void setRotations(SparseIntArray rotations) {
        this.rotations = rotations;
    }

    /**
     * 设置模板列表和各屏幕的播放数据
     */
    public void setupTemplates(List<ITemplateData> list,
                               SparseArrayCompat<List<IDisplayData>> displayDataListArray) {
        Logger.debug("templateList : " + list + ",displayDataListArray : " + displayDataListArray);
        List<ITemplateData> oldTemplateList = templateList;
        // This pass is skipped on the first call, or when either list is null.
        if (oldTemplateList != null && list != null) {
            for (ITemplateData mod : oldTemplateList) {
                if (!list.contains(mod)) {
                    int screenId = mod.getScreenId();
                    if (playDispatch != null) {
                        playDispatch.loadSlot(screenId);
                    }
                    FrameLayout frameLayout = parentLayoutMap.get(screenId);
                    if (frameLayout != null) {
                        frameLayout.removeAllViews();
                    }
                }
            }
        }
        templateList = list;
        if (list != null) {
            if (!list.isEmpty())
                for (ITemplateData templateData : list) {
                    // Only views are built here; playlists are loaded per screen by
                    // setDisplayDataList below.
                    setContentView(templateData.getScreenId());
                }
        }
        // Templates are already applied at this point even though no data follows.
        if (displayDataListArray == null) {
            Logger.error("setup displayDataListArray == null");
            return;
        }
        int count = displayDataListArray.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                int displayDataListArrayKey = displayDataListArray.keyAt(i);
                List<IDisplayData> displayDataList = displayDataListArray.valueAt(i);
                setDisplayDataList(displayDataListArrayKey, displayDataList);
            }
        }
    }

    /**
     * 设置播放列表
     */
    public void setDisplayDataList(int screenId, List<IDisplayData> displayDataList) {
        Logger.debug("setup displayDataList : " + displayDataList);
        //按 Temp 对数据源进行归类
        ConcurrentHashMap<Temp, CopyOnWriteArraySet<IDisplayData>> map = new ConcurrentHashMap<>();
        if (displayDataList != null && !displayDataList.isEmpty()) {
            for (IDisplayData displayData : displayDataList) {
                Temp key = new Temp(displayData.getScreenId(),
                        displayData.getTemplateId(), displayData.getSlotId());
                if (map.get(key) == null) {
                    map.put(key, new CopyOnWriteArraySet<>());
                }
                // The key is created before this check, so a slot whose items are all excluded
                // still gets an empty set.
                if (!DispatchHelper.isExcluded(displayData))
                    map.get(key).add(displayData);
            }
        }

        adListSource.put(screenId, map);
        refreshDisplayDataList(screenId);
    }

    public void showDisplayData(SlotView slotView, IDisplayData displayData, int progress) {
        // View work must run on the main thread, so calls from other threads are posted to the
        // slot view.
        boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
        if (mainThread) {
            showSlotData(slotView, displayData, progress);
        } else {
            slotView.post(() -> {
                showSlotData(slotView, displayData, progress);
            });
        }
    }

    /**
     * Each finished slot counts toward its template's carousel countdown.
     */
    public void onSlotFinished(SlotView slotView) {
        onCarouselSlotEnd(slotView);
    }

    /**
     * Removing the message before sending keeps only one timeout per screen and template, so each
     * new idle restarts the full 15 seconds. The message carries the screen id in arg1 and the
     * template id in arg2.
     */
    private void scheduleTemplateTimeout(int screenId, int templateId) {
        if (jumpHandler != null) {
            int combineHash = DeviceUtils.hashAll(screenId, templateId);
            jumpHandler.removeMessages(combineHash);
            Message msg = jumpHandler.obtainMessage(combineHash, screenId, templateId);
            jumpHandler.sendMessageDelayed(msg, 15_000);
        }
    }

    /**
     * 对需要计算跳转的交互槽位触发点击
     */
    void onTemplateNoAd(TemplateView templateView) {
        List<BasicSlotView> list = templateView.getSlotViewList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (BasicSlotView basicSlotView : list) {
            if (basicSlotView instanceof InteractControl) {
                if (basicSlotView.getSlotContent() instanceof InterContent) {
                    InterContent interContent = (InterContent) basicSlotView.getSlotContent();
                    if (interContent.isCalculateJump()) {
                        ((InteractControl) basicSlotView).onInterClick(0);
                    }
                }
            }
        }
    }

    /**
     * Handles the no-ad timeouts on the main looper. It acts only under a BaseDispatchImp
     * controller, and only while the screen still shows the template the message was scheduled
     * for.
     */
    class TemplateJumpHandler extends Handler {

        public TemplateJumpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (playDispatch == null) {
                return;
            }
            if (!(playDispatch instanceof BaseDispatchImp)) {
                return;
            }
            View rootView = DispatchHelper.findRootView(msg.arg1);
            if (rootView instanceof ScreenView) {
                TemplateView templateView = ((ScreenView) rootView).getCurrentTemplateView();
                if (templateView != null) {
                    int templateId = templateView.getTemplateId();
                    // A template change since the message was scheduled means the timeout no
                    // longer applies.
                    if (msg.arg2 == templateId) {
                        Logger.debug(msg.arg1 + "-" + templateId + ",无广告 jump : ");
                        onTemplateNoAd(templateView);
                    } else {
                        Logger.warn("handleMessage msg.arg2 != templateId");
                    }
                } else {
                    Logger.warn("handleMessage currentTemplateView == null");
                }
            } else {
                Logger.warn("handleMessage !rootView instanceof ScreenView");
            }
        }
    }

    /**
     * One-shot listener for a new ScreenView. On the first pre-draw it reports the screen change
     * once, then removes itself and clears its tag. It reaches the view only through its
     * reference.
     */
    static class ScreenPreDrawListener extends WeakHolder<ScreenView> implements ViewTreeObserver.OnPreDrawListener {
        public ScreenPreDrawListener(ScreenView reference) {
            super(reference);
        }

        @Override
        public boolean onPreDraw() {
            Logger.debug("InternalOnPreDrawListener onPreDraw!!!");
            ScreenView screenView = reference.get();
            if (screenView != null) {
                // The plain tag marks the view as already reported, so a second listener on the
                // same view does not notify again.
                if (screenView.getTag() == null) {
                    DispatchManager.getInstance().notifyScreenChange(screenView.getScreenId());
                    screenView.setTag("onPreDraw");
                }
                screenView.getViewTreeObserver().removeOnPreDrawListener(this);
                screenView.setTag(AdSlotConstants.preDrawListener, null);
            }
            // Returning false cancels this drawing pass, so the view is drawn on the next pass.
            return false;
        }
    }
}
