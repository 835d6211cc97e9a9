/*
 * Keeps per-slot source data and turns it into a dispatcher's live play queues, choosing which
 * items each slot plays and topping up its fallback (REASSURED) items. updateSourceQueue replaces
 * the source. play then picks, per slot, the valid items of the highest-priority non-empty list
 * (emergency, at-time, normal, then reassured), builds a fresh dispatcher, wires it up, starts it
 * and checks each slot for fallback items to add. append2PlayQueue adds items to an existing slot
 * queue, purging fallback items ahead of normal or RTB ones, and re-runs that fallback check.
 * Display events reach registered listeners through a static forwarder that holds only weak
 * references.
 */
package com.allezo.component;

import android.app.Activity;
import androidx.collection.ArrayMap;

import com.allezo.component.beans.Data;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.utils.LogUtils;
import com.allezo.component.utils.Tools;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基于定时同步的IDisplayManager
 */
public class DispatchSyncManager implements IDisplayManager, IDisplayManager.CheckCallback{

    /**
     * 数据源
     */
    private final ArrayMap<BasicSlotView, Data> dataSource = new ArrayMap<>();

    /**
     * Null until play first runs; each play destroys the previous instance and builds a new one,
     * and methods that use it return without effect while it is null.
     */
    private IDispatch dispatch = null;
    /**
     * Passed to each dispatcher that play creates, so dependence should run before play for the
     * dispatcher to receive it.
     */
    private WeakReference<Activity> weakReference;

    /** 是否需要同步播放 */
    private boolean needSyncPlaying = true;

    /**
     * Kept free of nulls and duplicates by addOnDisplayListener; the static forwarder iterates it
     * for every display event.
     */
    private final List<ComponentManager.OnDisplayListener> onDisplayListeners = new ArrayList<>();

    /**
     * Holds this manager only through a weak reference, so a dispatcher holding the forwarder does
     * not on its own keep the manager reachable.
     */
    StaticOnDisplayListener staticOnDisplayListener = new StaticOnDisplayListener(new WeakReference<>(this));

    /**
     * Removes every REASSURED item from the slot's queue except those equal to ignoreData, under
     * the list's own lock; matches are gathered first and removed afterwards with removeAll, so
     * the list is not changed while the iterator walks it.
     */
    private void deleteReassured(BasicSlotView slot, List<IDisplayData> playingList, IDisplayData ignoreData) {

        String slotString = slot.toString();
        synchronized (playingList) {
            ListIterator<IDisplayData> it = playingList.listIterator();
            if (it == null) {
                return;
            }
            List<IDisplayData> removed = new ArrayList<>();

            while (it.hasNext()) {
                IDisplayData next = it.next();
                if (next == null) {
                    continue;
                }

                if (Tools.equals(ignoreData, next)) {
                    LogUtils.d(slotString+"添加rtb广告忽略托底广告"+next.toString());
                    continue;
                }

                if (IDisplayData.Level.REASSURED.equals(next.level())) {
                    removed.add(next);
                    LogUtils.d(slotString+"添加rtb广告前删除托底广告"+next.toString());
                }
            }
            playingList.removeAll(removed);
        }

    }

    /**
     * Returns the valid items of the first list that has any, trying emergency, at-time, normal
     * and finally reassured; unlike findValidData it reports no level.
     */
    private List<IDisplayData> findByData(Data data) {
        if (data == null) {
            return null;
        }

        List<IDisplayData> find = findValid(data.getEmergencyList());
        if (find != null && !find.isEmpty()) {
            return find;
        }

        find = findValid(data.getAtTimeList());
        if (find != null && !find.isEmpty()) {
            return find;
        }

        find = findValid(data.getNormalList());
        if (find != null && !find.isEmpty()) {
            return find;
        }

        return findValid(data.getReassuredList());
    }

    /**
     * @return 返回有效的
     */
    private List<IDisplayData> findValid(List<IDisplayData> originList) {
        // Null or empty input gives null, while a list with no valid items gives an empty list,
        // which is why callers test both.
        if (originList == null || originList.isEmpty()) {
            return null;
        }
        List<IDisplayData> list = new ArrayList<>();
        for (IDisplayData next : originList) {
            if (next.isValid()) {
                list.add(next);
            }
        }

        return list;
    }

    /**
     * Same priority walk as findByData, but the result also carries the level and the size of the
     * whole source list rather than the valid count: three emergency items of which one is valid
     * give size 3 and a one-item list. No data, or nothing valid, gives a NORAML ValidData built
     * without a list.
     */
    private ValidData findValidData(BasicSlotView slot, Data data) {
        if (slot == null) {
            return null;
        }

        if (data != null) {

            List<IDisplayData> emergencyList = data.getEmergencyList();
            List<IDisplayData> list = findValid(emergencyList);
            if (list != null && !list.isEmpty()) {
                return new ValidData(IDisplayData.Level.EMERGENCY, emergencyList.size(), list);
            }

            List<IDisplayData> atTimeList = data.getAtTimeList();
            list = findValid(atTimeList);
            if (list != null && !list.isEmpty()) {
                return new ValidData(IDisplayData.Level.ATTIME, atTimeList.size(), list);
            }

            List<IDisplayData> normalList = data.getNormalList();
            list = findValid(normalList);
            if (list != null && !list.isEmpty()) {
                return new ValidData(IDisplayData.Level.NORAML, normalList.size(), list);
            }

            List<IDisplayData> reassuredList = data.getReassuredList();
            list = findValid(reassuredList);
            if (list != null && !list.isEmpty()) {
                return new ValidData(IDisplayData.Level.REASSURED, reassuredList.size(), list);
            }
        }
        return new ValidData(IDisplayData.Level.NORAML);
    }

    /**
     * True when every item is REASSURED, including for an empty list; the first item of any other
     * level ends the scan with false.
     */
    private boolean isReassuredList(List<IDisplayData> list) {

        for (IDisplayData next : list) {
            if (IDisplayData.Level.REASSURED.equals(next.level())) {
                continue;
            }
            return false;
        }

        return true;
    }

    /**
     * Adds at most one valid fallback item to the slot's queue per call. Because append2PlayQueue
     * calls back into this method, each added item starts a new pass with a longer queue, which
     * ends once every candidate is queued or no candidate's playCondition exceeds the queue size.
     * Example: a one-item queue with candidates A (playCondition 3) and B (playCondition 1) gets
     * A; the next pass sees size 2, skips A as queued and B as 2 ≥ 1, and stops.
     */
    private void onPlayListUpdated(BasicSlotView slot) {
        if (dispatch == null) {
            LogUtils.e("onPlayListUpdated onPlayListUpdated == null");
            return;
        }

        SynchronizedArrayMap playQueue = dispatch.getPlayQueue();
        if (playQueue == null) {
            LogUtils.e("onPlayListUpdated playQueue == null");
            return;
        }

        String slotStr = slot.toString();

        Data data = dataSource.get(slot);
        if (data == null) {
            LogUtils.w(slotStr + "data == null");
            return;
        }

        List<IDisplayData> reassured = findValid(data.getReassuredList());
        if (reassured == null || reassured.isEmpty()) {
            LogUtils.d(slotStr+"无托底广告");
            return;
        }

        List<IDisplayData> playingList = playQueue.get(slot);

        if (playingList != null && !playingList.isEmpty() ) {
            IDisplayData playFirst = playingList.get(0);
            if (playFirst != null) {
                IDisplayData.Level level = playFirst.level();
                if (level == null) {
                    LogUtils.e(slotStr+"播放队列首项level == null");
                    return;
                }

                // A queue whose first item has a level() value above NORAML's takes no fallback
                // items.
                if (level.level() > IDisplayData.Level.NORAML.level()) {
                    LogUtils.w(slotStr + "level.level() > IDisplayData.Level.NORAML.level()");
                    return;
                }

                // 当前正在播放托底广告,跳过本次托底广告添加
                if (IDisplayData.Level.REASSURED.equals(level)) {
                    // A queue led by a fallback item still gets one if any item in it has another
                    // level.
                    if (isReassuredList(playingList)) {
                        LogUtils.w(slotStr + "isReassuredList");
                        return;
                    }
                }
            }
        }

        // A slot with no list yet counts as size 0, so any candidate with a positive playCondition
        // qualifies.
        int playSize = playingList == null ? 0 : playingList.size();

        LogUtils.d(slotStr+"可用托底广告列表 : "+reassured.toString());
        for (IDisplayData next : reassured) {
            if (Tools.contains(playingList, next)) {
                LogUtils.w(slotStr+"队列已存在托底广告 " + next.toString());
                continue;
            }

            // An item is added only while the queue holds fewer items than its playCondition.
            if (playSize >= next.playCondition()) {
                continue;
            }

            List<IDisplayData> temp = new ArrayList<>();
            temp.add(next);

            LogUtils.d(slotStr+"添加托底广告到队列 " + next.toString());
            // Wrapped in its own list because append2PlayQueue takes a list; a REASSURED first
            // item does not trigger the purge there.
            append2PlayQueue(slot, temp);
            break;
        }

    }


    @Override
    public void addOnDisplayListener(ComponentManager.OnDisplayListener listener) {
        if (listener == null) {
            return;
        }

        if (onDisplayListeners.contains(listener)) {
            return;
        }

        onDisplayListeners.add(listener);

    }

    @Override
    public void append2PlayQueue(BasicSlotView slot, List<IDisplayData> displayDataList) {
        append2PlayQueueExclude(slot, displayDataList, null);
    }

    /**
     * The slot must already be a key in the dispatcher's queue, which play creates for each slot
     * in the source; otherwise the call only logs. ignoreData is spared from the purge of fallback
     * items.
     */
    @Override
    public void append2PlayQueueExclude(BasicSlotView slot, List<IDisplayData> displayDataList, IDisplayData ignoreData) {
        if (slot == null) {
            LogUtils.e("追加到播放队列 basicSlotView == null");
            return;
        }

        if (displayDataList == null) {
            LogUtils.e("追加到播放队列 displayDataList == null");
            return;
        }

        if (dispatch == null) {
            LogUtils.e("追加到播放队列 dispatch == null");
            return;
        }

        SynchronizedArrayMap playQueue = dispatch.getPlayQueue();
        if (playQueue == null) {
            LogUtils.e("append2PlayQueueExclude playQueue == null");
            return;
        }

        /*
          检查队列中是否存在当前广告位
         */
        if (!playQueue.containsKey(slot)) {
            /*
              不存在的话，认为是无效...
             */
            LogUtils.e("追加到播放队列 未发现 id : " + slot.getSlotId() +" 的basicSlotView !containsKey");
            return;
        }

        int index = playQueue.indexOfKey(slot);
        List<IDisplayData> playingList = playQueue.valueAt(index);
        if (playingList == null) {
            // A slot without a list adopts the caller's list itself, wrapped by
            // Collections.synchronizedList as a view rather than a copy, so the caller's later
            // changes to it show up in the queue.
            playingList = Collections.synchronizedList(displayDataList);
            playQueue.setValueAt(index, playingList);
        } else {

            // Queued fallback items are removed only when the first incoming item is NORAML or
            // RTB; the emptiness check guards get(0).
            if (!displayDataList.isEmpty()) {

                /*
                topDisplayData 需要添加的首项数据
                 */
                IDisplayData topDisplayData = displayDataList.get(0);
                if (topDisplayData != null) {
                    if (IDisplayData.Level.NORAML.equals(topDisplayData.level()) || IDisplayData.Level.RTB.equals(topDisplayData.level())) {
                        deleteReassured(slot, playingList, ignoreData);//添加前删除队列中的托底广告(忽略ignoreData)
                    }
                }
            }

            // New items go to the end, after whatever is already queued.
            playingList.addAll(displayDataList);
        }

        // Re-checks fallback items after every append, including appends made by onPlayListUpdated
        // itself.
        onPlayListUpdated(slot);
    }

    /**
     * Ignores the slot and asks the ComponentManager singleton to sync.
     */
    @Override
    public void checkCallback(BasicSlotView slot) {
        if (dataSource == null) {
            LogUtils.w("dataSource == null");
            return;
        }

        ComponentManager.getInstance().sync();
    }

    /**
     * Also hands the reference to the static forwarder, which drops every display event until one
     * is set and after its Activity is collected.
     */
    @Override
    public void dependence(WeakReference<Activity> weakReference) {
        this.weakReference = weakReference;
        staticOnDisplayListener.dependence(weakReference);
    }

    /**
     * Stops the dispatcher and clears its queue and the source data; the field keeps the
     * dispatcher, so a later play destroys it again before replacing it.
     */
    @Override
    public void destroy() {
        if (dispatch != null) {
            dispatch.destroy();
            dispatch.cleanPlayQueue();
        }
        dataSource.clear();
    }

    /**
     * Null for a null slot, before play, or when the slot has no queue entry.
     */
    @Override
    public List<IDisplayData> getPlayDisplayList(BasicSlotView slot) {
        if (slot == null) {
            return null;
        }

        if (dispatch != null) {
            SynchronizedArrayMap queue = dispatch.getPlayQueue();
            if (queue != null) {
                if (queue.containsKey(slot)) {
                    return queue.get(slot);
                }
            }
        }

        return null;
    }

    @Override
    public void onPause() {
        if (dispatch != null) {
            dispatch.onPause();
        }
    }

    @Override
    public void onResume() {
        if (dispatch != null) {
            dispatch.onResume();
        }
    }

    @Override
    @Deprecated
    public void play() {
        play(true);
    }

    /**
     * play2, playNext, playPrevious and toggle act only when play chose the handler-based
     * dispatcher; with the timer-based one they do nothing, and toggle returns false.
     */
    public void play2() {
        if (dispatch instanceof DispatchHandlerImp) {
            ((DispatchHandlerImp) dispatch).play2();
        }
    }

    public void playNext() {
        if (dispatch instanceof DispatchHandlerImp) {
            ((DispatchHandlerImp) dispatch).playNext();
        }
    }

    public void playPrevious() {
        if (dispatch instanceof DispatchHandlerImp) {
            ((DispatchHandlerImp) dispatch).playPrevious();
        }
    }

    /**
     * Read by play: when false, play always uses the handler-based dispatcher.
     */
    public void setNeedSyncPlaying(boolean needSyncPlaying) {
        this.needSyncPlaying = needSyncPlaying;
    }

    public boolean toggle() {
        if (dispatch instanceof DispatchHandlerImp) {
            return ((DispatchHandlerImp) dispatch).toggle();
        }
        return false;
    }

    /**
     * Replaces the whole source; running queues stay as they are until the next play.
     */
    @Override
    public void updateSourceQueue(ArrayMap<BasicSlotView, Data> dataArrayMap) {
        if (dataArrayMap == null) {
            LogUtils.e("设置源数据失败 dataSource == null");
            return;
        }
        dataSource.clear();
        dataSource.putAll(dataArrayMap);
    }

    /**
     * The parameter shadows the field. Timer-based sync is chosen only if both are still true
     * after the parameter has been turned off by any slot whose ValidData does not support sync.
     * Example: field true and argument true, but one slot unsupported, gives the handler-based
     * dispatcher.
     */
    public void play(boolean needSyncPlaying) {

        SynchronizedArrayMap map = new SynchronizedArrayMap();
        int size = dataSource.size();
        for (int i = 0; i < size; i++) {
            BasicSlotView slot = dataSource.keyAt(i);
            ValidData validData = findValidData(slot, dataSource.valueAt(i));
            if (validData != null) {
                if (needSyncPlaying) {
                    if (!validData.supportSync()) {
                        needSyncPlaying = false;
                    }
                }
                // Each slot gets a CopyOnWriteArrayList copy of its valid items, so later queue
                // changes leave the ValidData list untouched.
                CopyOnWriteArrayList valueList = new CopyOnWriteArrayList(validData.validList);
                map.put(slot, valueList);
            }
        }

        // The old dispatcher's queues are not carried over; the new map is built from source data
        // alone.
        if (dispatch != null) {
            dispatch.destroy();
        }

        if (this.needSyncPlaying) {
            dispatch = needSyncPlaying ? new DispatchTimerImp() : new DispatchHandlerImp();
        } else {
            dispatch = new DispatchHandlerImp();
        }


        // Wired before play(map) so the first display events already reach the forwarder and the
        // check callback.
        dispatch.dependence(weakReference);
        dispatch.setOnDisplayListener(staticOnDisplayListener);
        dispatch.setCheckCallback(this);

        dispatch.play(map);

        /*
         * 检测是否漏掉托底广告
         */
        Set<BasicSlotView> set = dataSource.keySet();
        if (set != null && !set.isEmpty()) {
            for (BasicSlotView next : set) {
                if (next == null) {
                    continue;
                }

                // Runs after dispatch.play because onPlayListUpdated reads the new dispatcher's
                // queue; it adds fallback items that the priority walk left out, such as for a
                // slot whose normal items won.
                onPlayListUpdated(next);
            }
        }
    }

    /**
     * Each callback does nothing once the manager or its Activity is collected or no Activity
     * reference was set, and otherwise forwards the event to every registered listener in order.
     */
    static class StaticOnDisplayListener implements ComponentManager.OnDisplayListener {

        WeakReference<Activity> weakReference;
        WeakReference<DispatchSyncManager> dispatchManagerWeakReference;
        public StaticOnDisplayListener(WeakReference<DispatchSyncManager> dispatchManagerWeakReference) {
            this.dispatchManagerWeakReference = dispatchManagerWeakReference;
        }

        public void dependence(WeakReference<Activity> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        public void onDisplayEnd(BasicSlotView slot, List<IDisplayData> list, IDisplayData data) {
            DispatchSyncManager manager = dispatchManagerWeakReference.get();
            if (manager == null) {
                return;
            }
            if (weakReference == null) {
                return;
            }

            if (weakReference.get() == null) {
                return;
            }

            for (ComponentManager.OnDisplayListener next : manager.onDisplayListeners) {
                next.onDisplayEnd(slot, list, data);
            }
        }

        @Override
        public void onDisplayIdle(BasicSlotView slot) {
            DispatchSyncManager manager = dispatchManagerWeakReference.get();
            if (manager == null) {
                return;
            }
            if (weakReference == null) {
                return;
            }
            if (weakReference.get() == null) {
                return;
            }

            for (ComponentManager.OnDisplayListener next : manager.onDisplayListeners) {
                next.onDisplayIdle(slot);
            }
        }

        @Override
        public void onDisplayStart(BasicSlotView slot, List<IDisplayData> list, IDisplayData data) {
            // Logs the slot, queue and item before the checks, so starts are logged even when they
            // are not forwarded.
            LogUtils.d(slot.getSlotId()+" : "+(list == null ? "null " : (list.toString()+"-> "+(data == null ? "null":data.toString()))));
            DispatchSyncManager manager = dispatchManagerWeakReference.get();
            if (manager == null) {
                return;
            }
            if (weakReference == null) {
                return;
            }
            if (weakReference.get() == null) {
                return;
            }

            for (ComponentManager.OnDisplayListener next : manager.onDisplayListeners) {
                next.onDisplayStart(slot, list, data);
            }
        }
    }

    /**
     * 代理
     */
    static class InternalInvocationHandler implements InvocationHandler {

        /**
         * Logs each call's method name and forwards it by reflection to this dispatcher, returning
         * its result; an exception thrown by the target arrives wrapped in an
         * InvocationTargetException, as Method.invoke does.
         */
        private IDispatch dispatch;

        public InternalInvocationHandler(IDispatch dispatch) {
            this.dispatch = dispatch;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            LogUtils.d("proxy invoke : " + method.getName());
            return method.invoke(dispatch, args);
        }
    }
}
