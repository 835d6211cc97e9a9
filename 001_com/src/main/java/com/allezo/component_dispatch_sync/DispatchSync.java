/*
 * Keeps several displays' slot playlists playing in step from a shared clock. Each started slot
 * gets a DisplayQueue built from its inherited playlist. Whenever a queue is rebuilt or a playlist
 * changes, a group id is recomputed from every slot's summed durations and passed to
 * TimeSyncManager. Clock ticks arriving in onTimeSync become a millisecond offset that each queue
 * maps onto an item and a position inside it, and the resulting seek and preload requests go out
 * through TimeSyncManager. Dispatch and rendering messages coming back are matched to a visible
 * slot by screen, template and slot id, and to an item by its start offset in that slot's list.
 */
package com.allezo.component_dispatch_sync;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.allezo.component_dispatch.BaseDispatchImp;
import com.allezo.component_dispatch.DispatchHelper;
import com.allezo.component_dispatch.DispatchManager;
import com.allezo.component_widget.slot.OnVideoListener;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IDisplayData;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import app.log.Logger;
import app.concurrent.ExecutorFactory;

import io.reactivex.rxjava3.functions.BiConsumer;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Acts as the local receiver of TimeSyncManager callbacks, as the listener of every DisplayQueue
 * it creates and as a video listener, so timing events from all three sources meet in the
 * slotDisplays map.
 */
final class DispatchSync extends BaseDispatchImp implements DispatchSyncCallback, DisplayQueue.DisplayQueueListener, OnVideoListener {
    /**
     * Per-slot queues of items that are ready to play. An entry exists only from startPlayback
     * until the next startPlayback or stopPlayback for that slot. A concurrent map lets timer,
     * scheduler and Rx threads read it while slots start and stop.
     */
    private final Map<SlotView, DisplayQueue> slotDisplays = new ConcurrentHashMap<>();
    /**
     * Runs each queue's syncOffset as its own scheduled task, so the thread that delivers
     * onTimeSync only hands off work and returns.
     */
    private final Scheduler scheduler;

    public DispatchSync(Context context) {
        // Registering replaces any earlier callback held by TimeSyncManager, so the most recently
        // created dispatcher receives all time-sync and dispatch callbacks.
        TimeSyncManager.getInstance().registerCallback(this);
        scheduler = io.reactivex.rxjava3.schedulers.Schedulers.from(ExecutorFactory.newExecutor("DispatchSync"));
        ComponentManager.getInstance().addOnVideoListener(this);
    }


    /**
     * 根据各 slot 的可播放总时长计算 groupId
     */
    private void recalcMaxDurations() {
        // There is no subscribeOn, so the id is built on the caller's thread; only the result
        // handling moves to the computation scheduler.
        Single.just(queues).map(map -> {
            // If the inherited map has no slots, the group id becomes -1.
            if (map.isEmpty()) {
                Logger.info("map.isEmpty() : ");
                return -1;
            }
            Set<SlotView> keySet = map.keySet();
            // Sorting by hashCode gives the slots a fixed order, so the same slots with the same
            // durations always yield the same string, whatever order the map iterates in.
            TreeSet<SlotView> treeSet = new TreeSet<>(viewOrder);
            treeSet.addAll(keySet);

            StringBuilder groupId = new StringBuilder();
            for (BasicSlotView slotView : treeSet) {
                int hashCode = slotView.hashCode();
                //长度单位为ms,同步依此为基准
                int durationMillis = 0;
                // Durations come from the slot's DisplayQueue, not from the inherited playlist. A
                // slot that has not started, or whose queue holds no playable item yet, therefore
                // contributes 0.
                DisplayQueue displayQueue = slotDisplays.get(slotView);
                if (displayQueue != null) {
                    for (IDisplayData displayData : displayQueue.displayList) {
                        durationMillis += displayData.getDurationMillis();
                    }
                }
                // Example: for two slots with hash codes 11 and 42 and totals of 15000 and 30000
                // ms, the string is "hashCode : 11,durationMillis : 15000,hashCode :
                // 42,durationMillis : 30000,", and its String.hashCode is the group id.
                groupId.append("hashCode : " + hashCode).append(",");
                groupId.append("durationMillis : " + durationMillis).append(",");
            }
            String groupIdStr = groupId.toString();
            Logger.debug("groupIdStr : " + groupIdStr);
            return groupIdStr.hashCode();
        }).observeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation()).subscribe(new DisposableSingleObserver<Integer>() {
            @Override
            public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull Integer integer) {
                Logger.info("onSuccess : " + integer);
                // The id is kept here for the syncFrame, dispatchFrames and dispatchToComponent
                // calls. It is also pushed to the manager, which sends it with clock syncs and
                // reports it through getGroupId.
                lastGroupId.set(integer);
                TimeSyncManager.getInstance().setGroupId(integer);
            }

            @Override
            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

            }
        });
    }

    /**
     * Holds the last computed group id as a long; it stays 0 until the first recalculation
     * succeeds.
     */
    private AtomicLong lastGroupId = new AtomicLong();
    Comparator viewOrder = (Comparator<SlotView>) (o1, o2) -> {
        Integer value1 = new Integer(o1.hashCode());
        Integer value2 = new Integer(o2.hashCode());
        return value1.compareTo(value2);
    };

    @Override
    public void insertAd(int slotIndex, IDisplayData block) {
        super.insertAd(slotIndex, block);
    }


    /**
     * Releases the slot's DisplayQueue, which stops its minute rebuild timer and drops its
     * listener, and only then removes the entry, so later lookups by this slot find nothing.
     */
    private void updateAdDurations(SlotView slotView) {
        if (slotDisplays.containsKey(slotView)) {
            DisplayQueue oldDisplay = slotDisplays.get(slotView);
            if (oldDisplay != null) {
                oldDisplay.release();
            }
            slotDisplays.remove(slotView);
        }
    }

    @Override
    protected void playData(SlotView view, IDisplayData data) {
    }


    @Override
    protected void startPlayback(SlotView view) {
        // Dropping the previous queue first means a restarted slot never keeps two rebuild timers
        // running.
        updateAdDurations(view);
        Logger.debug("play : " + view.toString());
        // The playlist stored by setPlaylist for this view is dereferenced, so one must exist
        // before playback starts. The queue gets its own clone of it, and its first rebuild runs
        // shortly after construction, filling displayList and calling onQueueUpdated.
        slotDisplays.put(view, new DisplayQueue((CopyOnWriteArrayList<IDisplayData>) queues.get(view).clone(),
                view.width, view.height, this));
    }

    @Override
    protected void stopPlayback(SlotView slotView) {
        updateAdDurations(slotView);
        // Once the queue is gone, clock ticks can no longer seek this slot, and DispatchManager is
        // asked to show nothing on it.
        DispatchManager.getInstance().showDisplayData(slotView, null, 0);
    }

    @Override
    public void onCompletion(IDisplayData data) {

    }

    @Override
    public void onRenderingStart(IDisplayData data) {
        // Without data there is nothing to locate in any queue, so no syncFrame is sent.
        if (data == null) {
            return;
        }

        // Runs synchronously on the calling thread. The ConcurrentHashMap entry set can be walked
        // while slots start or stop.
        Observable.just(slotDisplays)
                .flatMap(map -> Observable.fromIterable(map.entrySet()))
                /**
                 * 扫描结果,可能0个entry
                 */
                .filter(entry -> {
                    if (entry == null) {
                        return false;
                    }
                    SlotView key = entry.getKey();
                    if (key == null) {
                        return false;
                    }
                    if (!key.isShown()) {
                        return false;
                    }
                    // Only a visible slot whose screen, template and slot ids all equal the
                    // rendered item's is a candidate.
                    if (data.getScreenId() == key.getScreenId()
                            && data.getTemplateId() == key.getTemplateId()
                            && data.getSlotId() == key.getSlotId()) {
                        return true;
                    }
                    return false;
                }).flatMap(entry -> {
                    DisplayQueue displayQueue = entry.getValue();
                    if (displayQueue != null
                            && displayQueue.displayList != null
                            && !displayQueue.displayList.isEmpty()) {
                        // The item's local offset is the sum of the durations before it. For
                        // durations of 5000, 10000 and 8000 ms, the third item starts at 15000.
                        int offset = 0;
                        for (IDisplayData some : displayQueue.displayList) {
                            if (data != null && data.equals(some)) {
                                return Observable.just(offset);
                            }
                            offset += some.getDurationMillis();
                        }
                    }
                    // When the item is not found in the queue, the offset falls back to 0 so a
                    // frame sync is still sent.
                    Logger.warn("not find math localOffset obj !!!");
                    return Observable.just(0);
                }).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer localOffset) throws Throwable {
                        // Reports the start to other nodes with the last group id. When no remote
                        // is connected, TimeSyncManager calls this object's onRemoteRenderingStart
                        // instead.
                        TimeSyncManager.getInstance().syncFrame(lastGroupId.get(), data.getScreenId(),
                                data.getTemplateId(), data.getSlotId(),
                                localOffset);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        Logger.warn("onRenderingStart err", throwable);
                    }
                });
    }

    @Override
    public void setPlaylist(SlotView slotView, CopyOnWriteArrayList<IDisplayData> playlist) {
        super.setPlaylist(slotView, playlist);
        // New slot membership changes the group id. Durations still reflect the existing queues
        // until the slot's playback restarts.
        recalcMaxDurations();
    }

    @Override
    public void onQueueUpdated() {
        Logger.info("onCanPlayQueueUpdate");
        // Fires after every minute rebuild of any queue, because playable items and totals may
        // have changed.
        recalcMaxDurations();
    }


    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public long getGroupId() throws RemoteException {
        return 0;
    }

    @Override
    public void onTimeSync(String localIp, String homeUuid, long groupId, long timeMills) throws RemoteException {
        Logger.verbose("onTimeSync ip: " + localIp + ",UUid:" + homeUuid + ",groupId : " + groupId + ",timeMillis : " + timeMills);
        long dayStartMillis = DispatchHelper.getDayStartMillis(timeMills);
        //长度单位为ms,同步依此为基准
        long localOffset = timeMills - dayStartMillis;
        Collection<DisplayQueue> queues = slotDisplays.values();
        if (queues != null && !queues.isEmpty()) {
            for (DisplayQueue displayQueue : queues) {
                // syncOffset only snapshots the list and hands the lookup to the computation
                // scheduler, so each scheduled task is short.
                scheduler.createWorker().schedule(() -> {
                    displayQueue.syncOffset(localOffset);
                });
            }
        }
    }

    @Override
    public void onDispatch(String ip, String uuid, long groupId, int screenId, int templateId, int slotId, int position, int offset) {
        Logger.verbose("onDispatch ip: " + ip + ",UUid:" + uuid + ",groupId : " + groupId
                + ",slotId : " + slotId + ",adId :" + position + ",offset : " + offset);
        // The item whose start offset equals position is shown on the matching slot, beginning
        // offset ms into the item.
        findAndAcceptByStartOffset(screenId, templateId, slotId, position,
                (slotView, data) -> {
                    DispatchManager.getInstance().showDisplayData(slotView, data, offset);
                });
    }

    @Override
    public void onRemoteRenderingStart(String ip, String uuid, long groupId, int screenId, int templateId, int slotId, int position) throws RemoteException {
        Logger.verbose("onRenderingStart ip: " + ip + ",UUid:" + uuid
                + ",slotId : " + slotId + ",adId :" + position);

        findAndAcceptByStartOffset(screenId, templateId, slotId, position,
                (slotView, data) -> {
                    //主线程执行UI操作
                    new Handler(Looper.getMainLooper()).post(() -> {
                        slotView.display(data, -1);
                    });
                });
    }

    @Override
    public void onRemotePreload(String source, String uuid, long groupId, String sourceUrl, int width, int height) {
        Logger.verbose("onPreload ip: " + source + ",UUid:" + uuid
                + ",url : " + sourceUrl);
        // The material is preloaded at the width and height the sender gives.
        DispatchManager.getInstance().preloadMaterial(sourceUrl, width, height);
    }

    @Override
    public void onPreload(String source, int width, int height) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        //预加载组件素材
        TimeSyncManager.getInstance().dispatchToComponent(lastGroupId.get(), source, width, height);
    }

    @Override
    public void onSeek(IDisplayData data, long previousTotals, int offset) {
        // previousTotals is the item's start offset in the list, narrowed to int. That is the
        // position onDispatch later compares against start offsets, and offset is the time into
        // the item. For example, position 5000 with offset 5250.
        TimeSyncManager.getInstance().dispatchFrames(lastGroupId.get(),
                data.getScreenId(), data.getTemplateId(), data.getSlotId(), (int) previousTotals, offset);
    }

    /**
     * 在匹配的 slot 中查找起始偏移等于 position 的素材，并交给 consumer 处理
     */
    private void findAndAcceptByStartOffset(int screenId, int templateId, int slotId, int position, BiConsumer<SlotView, IDisplayData> consumer) {
        // With no started slot there is nothing to match, so no stream is built.
        if (slotDisplays.isEmpty()) {
            return;
        }

        Observable.just(slotDisplays)
                .flatMap(map -> Observable.fromIterable(map.entrySet()))
                /**
                 * 扫描结果,可能0个entry
                 */
                .filter(entry -> {
                    if (entry == null) {
                        return false;
                    }
                    SlotView key = entry.getKey();
                    if (key == null) {
                        return false;
                    }
                    if (!key.isShown()) {
                        return false;
                    }
                    if (screenId != key.getScreenId()
                            || templateId != key.getTemplateId()
                            || slotId != key.getSlotId()) {
                        return false;
                    }
                    DisplayQueue value = entry.getValue();
                    if (value == null) {
                        return false;
                    }
                    // A queue with an empty list has nothing to look up and is skipped.
                    if (value.displayList == null
                            || value.displayList.isEmpty()) {
                        return false;
                    }
                    return true;
                }).flatMap(entry -> {
                    SlotView slotView = entry.getKey();
                    DisplayQueue displayQueue = entry.getValue();
                    Observable<SlotView> just = Observable.just(slotView);
                    Observable<IDisplayData> targetDisplayData = Observable.just(displayQueue.displayList)
                            .flatMap(displayDataList -> {
                                if (displayDataList == null) {
                                    return null;
                                }
                                // Only an exact start offset matches. With durations of 5000 and
                                // 10000 ms, positions 0 and 5000 find an item, while 7000 finds
                                // none.
                                int currPosition = 0;
                                for (IDisplayData displayData : displayDataList) {
                                    if (position == currPosition) {
                                        return Observable.just(displayData);
                                    }
                                    currPosition += displayData.getDurationMillis();
                                }
                                return null;
                            });
                    // Pairs the slot with the item found for it; zip emits only when both values
                    // are present.
                    return Observable.zip(just, targetDisplayData, AbstractMap.SimpleEntry::new);
                })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .subscribe(new Consumer<Map.Entry<SlotView, IDisplayData>>() {
                    @Override
                    public void accept(Map.Entry<SlotView, IDisplayData> entry) throws Throwable {
                        SlotView slotView = entry.getKey();
                        IDisplayData data = entry.getValue();
                        if (slotView == null
                                || data == null) {
                            return;
                        }
                        if (consumer != null) {
                            consumer.accept(slotView, data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        Logger.warn("findAndAcceptByStartOffset err", throwable);
                    }
                });
    }

}
