/*
 * Keeps one loop player per SlotView in a concurrent map, each built from a snapshot of that
 * slot's queue. startPlayback copies the queue from getQueue and hands it to startLoopAssist,
 * which releases any earlier player for the slot before creating and registering a new one with
 * this object as its display-data source. stopPlayback blanks the slot if its player still held
 * items, releases the player, drops the slot's slice from the dispatch config, and reloads the
 * config once no players remain. start and removeSlot walk the map on the computation scheduler,
 * so their callbacks run after the caller returns.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IDisplayData;

import io.reactivex.rxjava3.core.Flowable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 继承 辅助播放器 实现
 */
public abstract class BaseDispatchLoopAssistImp<LoopAssistImp extends LoopPlayer> extends BaseDispatchImp implements DisplayDataProvider {
    /**
     * key : slotView 辅助播放器 ,包括索引和播放资源
     */
    protected final ConcurrentHashMap<SlotView, LoopAssistImp> loopAssists = new ConcurrentHashMap<>();

    public abstract LoopAssistImp createLoopAssist(SlotView slotView, ConcurrentLinkedQueue<IDisplayData> copyOnWriteArrayList, int startIndex);


    @Override
    protected void playData(SlotView slotView, IDisplayData displayData) {
        // If no player is registered for this slot, the data is ignored.
        LoopAssistImp loopAssistImp = loopAssists.get(slotView);
        if (loopAssistImp != null) {
            //播放指定广告
            loopAssistImp.onDataFinished(displayData);
        }
    }

    /**
     * 开始播放 播放器
     *
     * @param slotView
     * @param playlist
     * @param startIndex
     */
    void startLoopAssist(final SlotView slotView, ConcurrentLinkedQueue<IDisplayData> playlist, int startIndex) {
        // Releasing and removing the old player first keeps at most one player per slot in the
        // map.
        stopLoopAssist(slotView);
        // The queue is passed on as given, not copied; startPlayback already supplies a fresh
        // copy.
        ConcurrentLinkedQueue<IDisplayData> copyOnWriteArrayList = playlist;
        LoopAssistImp loopAssist = createLoopAssist(slotView, copyOnWriteArrayList, startIndex);
        loopAssist.setAdSource(this);
        loopAssists.put(slotView, loopAssist);
    }

    /**
     * 遍历播放器
     *
     * @param filter
     * @param loopCallback
     */
    void forEachLoopAssist(final Predicate<LoopAssistImp> filter, final Consumer<LoopAssistImp> loopCallback) {
        // just emits the map once, and observeOn moves the flatMap and the callback onto the
        // computation scheduler, so this method returns before any player is visited.
        Flowable<LoopAssistImp> loopPlayerFlowable = Flowable.just(loopAssists)
                .observeOn(Schedulers.computation())
                .flatMap(loopPlayerMap -> Flowable.fromIterable(loopPlayerMap.values()));
        if (filter != null) {
            loopPlayerFlowable = loopPlayerFlowable.filter(filter);
        }
        loopPlayerFlowable
                .subscribe(loopCallback);
    }

    /**
     * 重新创建播放器 并播放当前队列
     *
     * @param slotView
     */
    @Override
    protected void startPlayback(final SlotView slotView) {
        final CopyOnWriteArrayList<IDisplayData> playlist = getQueue(slotView);
        final ConcurrentLinkedQueue<IDisplayData> concurrentLinkedQueue;
        if (playlist == null) {
            concurrentLinkedQueue = new ConcurrentLinkedQueue<>();
        } else {
            // Cloning takes a snapshot, so later edits to the stored queue do not change what the
            // new player holds; a null queue yields an empty player.
            concurrentLinkedQueue = new ConcurrentLinkedQueue<>((CopyOnWriteArrayList<IDisplayData>) playlist.clone());
        }

        // Playback always restarts from index 0 of the snapshot.
        startLoopAssist(slotView, concurrentLinkedQueue, 0);
    }

    @Override
    protected void stopPlayback(final SlotView slotView) {
        final LoopPlayer loopAssist = loopAssists.get(slotView);
        if (loopAssist != null) {
            // A blank display is pushed only when the player still had queued items.
            final boolean playlistEmpty = loopAssist.isQueueEmpty();
            if (!playlistEmpty) {
                //在SlotView 上显示空白数据
                DispatchManager.getInstance().showDisplayData(slotView, null, 0);
            }
        }
        stopLoopAssist(slotView);
        //通知管理器当前某一个屏幕某个区域的广告播放结束
        if (DispatchManager.getInstance().dispatchConfig != null) {
            // The slice is keyed by slotView.hashCode(), the same key removeSlot matches on.
            DispatchManager.getInstance().dispatchConfig.removeSlice(slotView.hashCode());
        }

        // Checked after stopLoopAssist has removed this slot, so the reload fires when the last
        // slot stops.
        final boolean isLoopAssistEmpty = loopAssists.isEmpty();
        if (isLoopAssistEmpty && DispatchManager.getInstance().dispatchConfig!=null) {
            //通知管理器所有屏幕当前无广告播放
            DispatchManager.getInstance().dispatchConfig.reload();
        }
    }

    /**
     * 移除
     *
     * @param slotView 屏幕标识
     */
    private void stopLoopAssist(final SlotView slotView) {
        LoopPlayer loopPlayer = loopAssists.get(slotView);
        if (loopPlayer != null) {
            loopPlayer.release();
        }
        // The entry is removed even when no player was found, which leaves nothing behind for this
        // slot.
        loopAssists.remove(slotView);
    }

    @Override
    public void start() {
        super.start();
        // Every registered player is reset asynchronously after the base start.
        forEachLoopAssist(null, LoopPlayer::resetPlayback);
    }

    @Override
    public void pause() {
        super.pause();
        //恢复当前播放器
        forEachLoopAssist(null, LoopPlayer::resume);
    }


    /**
     * 遍历屏幕
     *
     * @param filter
     * @param viewCallback
     */
    void forEachSlot(final Predicate<SlotView> filter, final Consumer<SlotView> viewCallback) {
        // Same pattern as forEachLoopAssist, but over the map's keys.
        Flowable<SlotView> slotViewFlowable = Flowable.just(loopAssists)
                .observeOn(Schedulers.computation())
                .flatMap(slotViewLoopAssistMap -> Flowable.fromIterable(slotViewLoopAssistMap.keySet()));
        if (filter != null) {
            slotViewFlowable = slotViewFlowable
                    .filter(filter);
        }
        slotViewFlowable.subscribe(viewCallback);
    }


    @Override
    public CopyOnWriteArrayList<IDisplayData> getDisplayList(final SlotView slotView) {
        // The caller always gets a copy, never null, so changing it cannot alter the stored queue.
        CopyOnWriteArrayList<IDisplayData> queueDisplayData = getQueue(slotView);
        if (queueDisplayData == null) {
            queueDisplayData = new CopyOnWriteArrayList<>();
        } else {
            queueDisplayData = (CopyOnWriteArrayList<IDisplayData>) queueDisplayData.clone();
        }
        return queueDisplayData;
    }


    /**
     * 手动切换下一个资源
     *
     * @param viewHashCode
     */
    @Override
    public void removeSlot(final int viewHashCode) {
        // Returning early skips scheduling work when nothing is playing.
        if (loopAssists.isEmpty()) {
            return;
        }
        // Slots are matched by hashCode, so every slot with that hash is handled; the player is
        // looked up again on the computation thread because it may have been removed in the
        // meantime.
        forEachSlot(slotView -> viewHashCode == slotView.hashCode(), slotView -> {
            LoopAssistImp loopAssistImp = loopAssists.get(slotView);
            if (loopAssistImp != null) {
                loopAssistImp.playNextIfEmpty();
            }
        });
    }


}
