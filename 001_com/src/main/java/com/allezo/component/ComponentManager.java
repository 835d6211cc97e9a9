/*
 * Singleton that builds one ScreenView per screen from screen and ad data, keeps the latest Data
 * for each screen id, and gives a DispatchSyncManager the slot-to-Data mapping it plays from.
 * initContext must come first: back and the update methods call checkValid, which throws while
 * appContext is null, and init passes appContext into every view it creates. init builds the
 * screens, stores their Data through updateDisplay and then calls sync. sync walks each screen's
 * current template, resolves every slot's Data and starts the dispatcher. Template changes, back
 * clicks and lifecycle calls all go through the same dataBak and dispatcher.
 */
package com.allezo.component;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.allezo.component.beans.Data;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.beans.IScreenData;
import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.ITemplateData;
import com.allezo.component.beans.ImageDisplay;
import com.allezo.component.beans.SerializableParser;
import com.allezo.component.beans.contents.IContent;
import com.allezo.component.utils.LogUtils;
import com.allezo.component.utils.SimpleImageDisplay;
import com.allezo.component.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ComponentManager implements IComponentManager {

    /**
     * Set only by initContext; checkValid treats null as not initialized.
     */
    protected Context appContext;
    /**
     * Created as a SimpleImageDisplay on first getImageDisplay call unless setImageDisplay
     * supplied one; both accessors synchronize on this instance.
     */
    private ImageDisplay imageDisplay;

    private OnBackClickListener onBackClickListener;

    private OnInterClickListener onInterClickListener;

    private OnPlatInterruptListener onPlatInterruptListener;

    private OnSlotCountListener onSlotCountListener;

    private SyncListener syncListener;

    /**
     * Passed to the dispatcher, and read by init when it builds each screen's
     * StaticBackClickListener, so screens built before dependence is called keep the reference
     * that was current at init time.
     */
    private WeakReference<Activity> weakReference;

    /**
     * 可见屏幕列表
     */
    private final List<ScreenView> screenViews = new ArrayList<>();
    /**
     * The only instance, created in the static initializer; the private constructor prevents
     * others.
     */
    private final static ComponentManager mComponentManager;

    static {
        mComponentManager = new ComponentManager();
    }

    /**
     * Holds 1 or 2: whichVideo maps 2 to 2 and any other value to 1, and init resets it to 2
     * whenever it rotates a screen.
     */
    private int which = 2;
    /**
     * Latest Data per screen id, written only through updateDisplay and read by sync,
     * getNormalDisplayList and the back handler; a value may be null when init found no Data for
     * that screen.
     */
    private final ArrayMap<Integer, Data> dataBak = new ArrayMap<>();


    /**
     * Applied by init only to screens whose id is non-zero.
     */
    private Rotation rotation;

    /**
     * A value of zero or less makes init derive the scale from the template's width and height
     * instead.
     */
    private float scaleX;
    private float scaleY;

    //序列化转换器
    public SerializableParser serializableParser = null;

    private final DispatchSyncManager dispatchManager = new DispatchSyncManager();

    private final List<OnDisplayListener> onDisplayListeners = new ArrayList<>();

    private ComponentManager() {
    }

    /**
     * Returns null, with a log, unless the screen exists, has a current template, that template's
     * id equals templateId, and it holds the slot; an update aimed at a template no longer shown
     * is dropped.
     */
    @Nullable
    private BasicSlotView findBasicSlotView(int screenId, int templateId, int slotId) {
        final ScreenView screenViewFrom = ScreenView.findScreenViewFrom(appContext, screenViews, screenId);
        if (screenViewFrom == null) {
            LogUtils.e("screenViewFrom == null");
            return null;
        }
        final TemplateView currentTemplateView = screenViewFrom.getCurrentTemplateView();
        if (currentTemplateView == null) {
            LogUtils.e("currentTemplateView == null");
            return null;
        }
        final int currentTemplateId = currentTemplateView.getTemplateId();
        if (currentTemplateId != templateId) {
            LogUtils.e("templateId : " + templateId + ", currentTemplateId : " + currentTemplateId + " 不匹配忽略");
            return null;
        }
        final BasicSlotView slotViewById = currentTemplateView.findSlotViewById(slotId);
        if (slotViewById == null) {
            LogUtils.e("slotViewById == null");
            return null;
        }
        return slotViewById;
    }

    public static ComponentManager getInstance() {
        return mComponentManager;
    }

    /**
     * Stores Data under the screen id of the view's template without redrawing anything; the new
     * Data reaches the slots only at the next sync.
     */
    private void updateDisplay(TemplateView templateView, Data data) {
        int screenId = templateView.getTemplateData().getScreenId();
        if (dataBak.containsKey(screenId)) {
            dataBak.setValueAt(dataBak.indexOfKey(screenId), data);
        } else {
            dataBak.put(screenId, data);
        }
    }

    @Override
    public void addOnDisplayListener(OnDisplayListener onDisplayListener) {
        this.dispatchManager.addOnDisplayListener(onDisplayListener);
    }

    @Override
    public void append2PlayQueue(BasicSlotView slotViewId, List<IDisplayData> displayDataList) {
        this.dispatchManager.append2PlayQueue(slotViewId, displayDataList);
    }

    @Override
    public void append2PlayQueueExclude(BasicSlotView slotViewId, List<IDisplayData> displayDataList,
                                        IDisplayData exclude) {
        this.dispatchManager.append2PlayQueueExclude(slotViewId, displayDataList, exclude);
    }

    @Override
    public void back(int screenId) {
        checkValid();
        ScreenView screenView = ScreenView.findScreenViewFrom(appContext, screenViews, screenId);
        if (screenView == null) {
            LogUtils.e("未发现对应屏幕数据");
            return;
        }
        screenView.back();
    }

    void checkValid() {
        if (appContext == null) {
            throw new IllegalStateException("must initialized first,use init(Context appContext)");
        }
    }

    public void cleanOnDisplayListeners() {
        onDisplayListeners.clear();
    }

    @Override
    public void dependence(WeakReference<Activity> weakReference) {
        this.weakReference = weakReference;
        if (dispatchManager != null) {
            dispatchManager.dependence(weakReference);
        }

    }

    @Override
    public ArrayMap<Integer, Data> getDataBak() {
        return dataBak;
    }

    /**
     * Gathers the slot views of each screen's current template in screenViews order, skipping
     * screens with no template, no template data or no slots.
     */
    @Override
    public List<BasicSlotView> getDisplaySlotViews() {
        List<BasicSlotView> slotViewList = new ArrayList<>();
        for (ScreenView screenView : screenViews) {
            final TemplateView playingTemplateView = screenView.getCurrentTemplateView();
            if (playingTemplateView == null) {
                LogUtils.e("播放 currentTemplateView == null");
                continue;
            }
            if (playingTemplateView.getTemplateData() == null) {
                LogUtils.e("播放 templateData == null");
                continue;
            }
            List<BasicSlotView> list = playingTemplateView.getSlotViewList();
            if (list == null || list.isEmpty()) {
                LogUtils.e("播放 " + playingTemplateView.getTemplateId() + "模板,广告位数量为0");
                continue;
            }
            slotViewList.addAll(list);
        }
        return slotViewList;
    }

    public synchronized ImageDisplay getImageDisplay() {
        if (imageDisplay == null) {
            this.imageDisplay = new SimpleImageDisplay();
        }
        return imageDisplay;
    }

    /**
     * Narrows the screen's backed-up Data to this slot through Tools.findDataBySlotId; null at any
     * missing step.
     */
    @Override
    public List<IDisplayData> getNormalDisplayList(BasicSlotView basicSlotView) {
        if (basicSlotView == null) {
            return null;
        }
        ISlotData slotData = basicSlotView.getSlotData();
        if (slotData == null) {
            return null;
        }
        int screenId = slotData.getScreenId();
        Data data = Tools.findDataBySlotId(screenId, slotData.getTemplateId(), slotData.getSlotId(), dataBak.get(screenId));
        if (data != null) {
            return data.getNormalList();
        }
        return null;
    }

    public OnInterClickListener getOnInterClickListener() {
        return onInterClickListener;
    }

    public OnPlatInterruptListener getOnPlatInterruptListener() {
        return onPlatInterruptListener;
    }

    @Override
    public List<IDisplayData> getPlayDisplayList(BasicSlotView basicSlotView) {
        return this.dispatchManager.getPlayDisplayList(basicSlotView);
    }

    @Override
    public int getWhichVideo() {
        return which;
    }

    /**
     * Returns null without touching state when the screen list is null or empty or the data list
     * is null; an empty data list is accepted and leaves null Data for every screen. screenViews
     * is cleared but dataBak is not, so Data for screen ids absent from the new list stays.
     */
    @Override
    public List<ScreenView> init(@NonNull List<IScreenData> screenDataList, @NonNull List<Data> dataList) {
        if (screenDataList == null || screenDataList.isEmpty()) {
            LogUtils.e("屏幕数据列表为空");
            return null;
        }
        if (dataList == null) {
            LogUtils.e("广告数据列表为空");
            return null;
        }
        screenViews.clear();
        for (IScreenData screenData : screenDataList) {
            if (screenData == null) {
                LogUtils.e("屏幕列表内 单个数据为空");
                continue;
            }
            int screenId = screenData.getScreenId();
            ITemplateData templateData = screenData.getTemplateData();
            if (templateData == null) {
                LogUtils.e(screenId + "屏幕 ,templateData == null");
                continue;
            }
            TemplateView templateView = TemplateView.generateTemplateView(appContext, templateData, onInterClickListener);
            if (templateView == null) {
                continue;
            }
            final ScreenView screenView = new ScreenView(appContext);
            screenView.setBackClickListener(new StaticBackClickListener(this.weakReference));
            screenView.setScreenId(screenId);
            screenView.setScreenData(screenData);
            screenView.setTemplateId(templateData.getTemplateId());
            // Screen 0 is never rotated. Example: non-zero rotation other than _180 on screen 1,
            // template 1920 wide and 1080 high, scales unset: scaleX = 1080/1920 = 0.5625, scaleY
            // = 1920/1080 ≈ 1.78. For _180 only the rotation is set.
            if (screenId != 0 && rotation != null && rotation.value() != 0) {
                screenView.setRotation(rotation.value());
                which = 2;
                if (!Rotation._180.equals(rotation)) {
                    screenView.setScaleX(scaleX > 0 ? scaleX : templateData.height() / (float) (templateData.width()));
                    screenView.setScaleY(scaleY > 0 ? scaleY : templateData.width() / (float) (templateData.height()));
                }
            }
            templateView.setLayoutParams(templateData.frameLayoutParams());
            // Shows the first template without a forward page transition.
            screenView.pageChange(false, templateView);
            screenViews.add(screenView);

            // Takes the first Data whose screen id matches; null when none does, and the null is
            // still stored.
            Data data = null;
            if (dataList != null && !dataList.isEmpty()) {

                for (Data _data : dataList) {
                    if (screenId != _data.getScreenId()) {
                        continue;
                    }
                    data = _data;
                    break;
                }
            }
            updateDisplay(templateView, data);
        }
        // Runs once after every screen is built, so the dispatcher receives the slots of all
        // screens together.
        sync();
        return screenViews;
    }

    @Override
    public void initContext(Context context) {
        this.appContext = context;
    }

    @Override
    public void onCreate() {
        for (ScreenView screenView : screenViews) {
            screenView.onCreate();
        }
    }

    /**
     * Stops the dispatcher before the screens are destroyed; afterwards screenViews and dataBak
     * are empty, so the manager needs init again.
     */
    @Override
    public void onDestroy() {
        dispatchManager.destroy();
        if (imageDisplay != null) {
            imageDisplay.cleanMemory();
        }
        for (ScreenView screenView : screenViews) {
            screenView.onDestroy();
        }
        screenViews.clear();
        this.dataBak.clear();
    }

    @Override
    public void onPause() {
        dispatchManager.onPause();
    }

    @Override
    public void onResume() {
        dispatchManager.onResume();
    }

    public void play() {
        this.dispatchManager.play2();
    }

    public void playNext() {
        this.dispatchManager.playNext();
    }

    public void playPrevious() {
        this.dispatchManager.playPrevious();
    }

    public synchronized void setImageDisplay(ImageDisplay imageDisplay) {
        this.imageDisplay = imageDisplay;
    }

    public void setNeedSyncPlaying(boolean needSyncPlaying) {
        dispatchManager.setNeedSyncPlaying(needSyncPlaying);
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setOnInterClickListener(OnInterClickListener onInterClickListener) {
        this.onInterClickListener = onInterClickListener;
    }

    public void setOnPlatInterruptListener(OnPlatInterruptListener onPlatInterruptListener) {
        this.onPlatInterruptListener = onPlatInterruptListener;
    }

    @Override
    public void setOnSlotCountListener(OnSlotCountListener onSlotCountListener) {
        this.onSlotCountListener = onSlotCountListener;
    }

    @Override
    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setSerializableParser(SerializableParser serializableParser) {
        this.serializableParser = serializableParser;
    }

    public void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    /**
     * syncListener is told first; then each screen's current template reports its slot count, even
     * zero, and every slot of type "slot" is mapped to its Data. Slots of other types get
     * displayData(null) posted to their view's queue. Screens with no dataBak entry add no slots
     * to the map.
     */
    @Override
    public void sync() {
        if (syncListener != null) {
            syncListener.onSync();
        }
        boolean isRotation180 = false;
        final ArrayMap<BasicSlotView, Data> sourceDataList = new ArrayMap<>();
        for (ScreenView screenView : screenViews) {
            final TemplateView playingTemplateView = screenView.getCurrentTemplateView();
            if (playingTemplateView == null) {
                LogUtils.e("播放 currentTemplateView == null");
                continue;
            }
            ITemplateData templateData = playingTemplateView.getTemplateData();
            if (templateData == null) {
                LogUtils.e("播放 templateData == null");
                continue;
            }
            // Becomes true once any current template reports a next template, which makes the
            // final play call receive false.
            isRotation180 = isRotation180 || templateData.hasNextTemplate();
            List<BasicSlotView> list = playingTemplateView.getSlotViewList();
            if (list == null || list.isEmpty()) {
                LogUtils.e("播放 " + playingTemplateView.getTemplateId() + "模板,广告位数量为0");
                if (onSlotCountListener != null) {
                    onSlotCountListener.onSlotCount(screenView, 0);
                }
                continue;
            }
            if (onSlotCountListener != null) {
                onSlotCountListener.onSlotCount(screenView, list.size());
            }
            int screenId = templateData.getScreenId();
            int templateId = templateData.getTemplateId();
            if (!dataBak.containsKey(screenId)) {
                continue;
            }
            Data data = dataBak.get(screenId);
            for (final BasicSlotView slotView : list) {
                ISlotData slotData = slotView.getSlotData();
                if (slotData == null) {
                    continue;
                }
                if (!"slot".equals(slotData.getType())) {
                    slotView.post(() -> {
                        slotView.displayData(null);
                    });
                    continue;
                }
                // A null result is still put into the map for this slot view.
                Data findData = Tools.findDataBySlotId(screenId, templateId, slotView.getSlotId(), data);
                sourceDataList.put(slotView, findData);
            }
        }
        this.dispatchManager.updateSourceQueue(sourceDataList);
        sourceDataList.clear();
        this.dispatchManager.play(!isRotation180);
    }

    public boolean toggle() {
        return this.dispatchManager.toggle();
    }

    /**
     * Delegates with isPageForward false.
     */
    @Override
    public void update(@NonNull ITemplateData templateData, @NonNull Data data, boolean keep) {
        update(templateData, data, keep, false);
    }

    @Override
    public void whichVideo(int which) {
        if (2 == which) {
            this.which = 2;
        } else {
            this.which = 1;
        }
    }

    /**
     * Builds a fresh template view for the screen with the template's screen id and pages to it,
     * then stores the Data; sync is not called here, so callers must call it to restart playback.
     * keep true leaves the screen's recorded template id unchanged, as the back handler uses it.
     * Missing screens or a null generated view end the call silently.
     */
    private void update(@NonNull ITemplateData templateData, @NonNull Data data, boolean keep,
                        boolean isPageForward) {
        if (templateData == null) {
            LogUtils.e("templateData == null");
            return;
        }
        checkValid();
        int screenId = templateData.getScreenId();
        ScreenView screenView = ScreenView.findScreenViewFrom(appContext, screenViews, screenId);
        if (screenView == null) {
            LogUtils.e("未发现对应屏幕数据");
            return;
        }
        TemplateView newTemplateView = TemplateView.generateTemplateView(appContext, templateData, onInterClickListener);
        if (newTemplateView == null) {
            return;
        }
        newTemplateView.setLayoutParams(templateData.frameLayoutParams());
        if (!keep) {
            screenView.setTemplateId(templateData.getTemplateId());
        }
        screenView.pageChange(isPageForward, newTemplateView);
        updateDisplay(newTemplateView, data);
    }

    @Override
    public void setRotation(Rotation rotation, float scaleX, float scaleY) {
        this.rotation = rotation;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Only replaces the backed-up Data; the key comes from the current template's screen id, not
     * from the screenId argument.
     */
    @Override
    public void update(int screenId, @NonNull Data data) {
        checkValid();
        ScreenView screenView = ScreenView.findScreenViewFrom(appContext, screenViews, screenId);
        if (screenView == null) {
            LogUtils.e("未发现对应屏幕数据");
            return;
        }
        TemplateView templateView = screenView.getCurrentTemplateView();
        if (templateView == null) {
            LogUtils.e(screenId + "屏幕,当前模板为null");
            return;
        }
        updateDisplay(templateView, data);
    }

    /**
     * Gives the matching visible slot new slot data and redraws it with the displayData it already
     * holds.
     */
    @Override
    public void update(ISlotData slotData) {
        if (slotData == null) {
            LogUtils.e("slotData == null");
            return;
        }
        BasicSlotView findBasicSlotView = this.findBasicSlotView(slotData.getScreenId(), slotData.getTemplateId(), slotData.getSlotId());
        if (findBasicSlotView == null) {
            return;
        }
        findBasicSlotView.setSlotData(slotData);
        findBasicSlotView.displayData(findBasicSlotView.displayData);
    }

    public interface OnBackClickListener {
        void onBackClickListener(ITemplateData templateData);
    }

    public interface OnDisplayListener {

        /**
         * 结束播放
         */
        void onDisplayEnd(BasicSlotView slotView, List<IDisplayData> displayDataList, IDisplayData displayData);

        /**
         * 播放空闲
         */
        void onDisplayIdle(BasicSlotView slotView);

        /**
         * 开始播放
         */
        void onDisplayStart(BasicSlotView slotView, List<IDisplayData> displayDataList, IDisplayData displayData);
    }

    /**
     * <p>交互元素点击监听器</p>
     */
    public interface OnInterClickListener {
        /**
         * <p>点击回调</p>
         *
         * @param slotData 点击的slot位对应的数据
         * @param content  点击的交互元素内容
         * @param tap      点击次数
         */
        void onInterClick(ISlotData slotData, IContent content, int tap);
    }

    public interface OnPlatInterruptListener {
        /**
         * 处于激活播放状态
         */
        boolean onPlayInterrupt();
    }

    public interface SyncListener {
        void onSync();
    }

    /**
     * Holds the activity only weakly and does nothing once it is gone. On a back click it rebuilds
     * the clicked template with that screen's backed-up Data (possibly null), keep true and
     * forward paging, calls sync, and only then the user's OnBackClickListener.
     */
    static class StaticBackClickListener implements ScreenView.BackClickListener {

        WeakReference<Activity> activityWeakReference;

        public StaticBackClickListener(WeakReference<Activity> activityWeakReference) {
            this.activityWeakReference = activityWeakReference;
        }

        @Override
        public void onBackClick(ITemplateData templateData) {
            if (activityWeakReference == null) {
                return;
            }
            Activity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            ComponentManager manager = ComponentManager.getInstance();
            int screenId = templateData.getScreenId();
            Data findData = null;
            if (manager.dataBak.containsKey(screenId)) {
                findData = manager.dataBak.get(screenId);
            } else {
                LogUtils.e("返回按钮被点击 备份内无数据");
            }
            manager.update(templateData, findData, true, true);
            manager.sync();
            if (manager.onBackClickListener != null) {
                manager.onBackClickListener.onBackClickListener(templateData);
            }
        }
    }

}
