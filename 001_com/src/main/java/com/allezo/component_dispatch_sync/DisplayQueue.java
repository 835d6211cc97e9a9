/*
 * Holds one slot's playlist and rebuilds, once a minute, the subset that is playable now together
 * with its total duration. syncOffset maps a clock offset onto that list as if it loops: the
 * remainder after dividing by the total picks an item and a position inside it. The result is
 * reported through DisplayQueueListener.onSeek and, during an item's first second, through
 * onPreload. The owner calls release to stop the minute timer.
 */
package com.allezo.component_dispatch_sync;

import com.allezo.component_dispatch.DispatchHelper;
import com.allezo.component_widget.v2.IDisplayData;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 缓存每个slot 素材列表 和总长度
 */
final class DisplayQueue {
    /**
     * 最终可播放队列
     */
    public final CopyOnWriteArrayList<IDisplayData> displayList = new CopyOnWriteArrayList<>();
    /**
     * 待合成的播放队列
     */
    private final CopyOnWriteArrayList<IDisplayData> pendingList;
    /**
     * Sum of the displayList durations in milliseconds; while it is 0, syncOffset does nothing.
     */
    final AtomicLong totalDuration = new AtomicLong(0);
    private final Disposable disposable;
    /**
     * syncOffset reads this field, while the rebuild callback calls the constructor argument
     * directly.
     */
    private DisplayQueueListener listener;
    private int width;
    private int height;

    public DisplayQueue(CopyOnWriteArrayList<IDisplayData> playlist,
                        int encodedWidth, int encodedHeight, DisplayQueueListener l) {
        // The playlist is copied, so later changes to the caller's list do not reach this queue.
        pendingList = new CopyOnWriteArrayList<>(playlist);
        width = encodedWidth;
        height = encodedHeight;
        listener = l;
        //每分钟重建一次可播放队列
        disposable = Observable.interval(0, 1, TimeUnit.MINUTES)
                .subscribe(aLong -> {
                    displayList.clear();
                    totalDuration.set(0);
                    // An empty pending list still notifies the listener, so the group id is
                    // recalculated with a zero total.
                    if (pendingList == null || pendingList.isEmpty()) {
                        if (l != null) {
                            l.onQueueUpdated();
                        }
                        return;
                    }
                    List<IDisplayData> temp = new ArrayList<>();
                    for (IDisplayData iDisplayData : pendingList) {
                        // Items that are not playable yet are left out of this round and
                        // downloaded if needed, so a later tick can include them.
                        if (DispatchHelper.isPlayable(iDisplayData)) {
                            long displayDuration = iDisplayData.getDurationMillis();
                            temp.add(iDisplayData);
                            totalDuration.addAndGet(displayDuration);
                        } else {
                            DispatchHelper.downloadIfNeeded(iDisplayData);
                        }
                    }
                    // Items are gathered in temp and added in one call, so displayList goes from
                    // empty to the full set in a single step.
                    displayList.addAll(temp);
                    temp.clear();
                    if (l != null) {
                        l.onQueueUpdated();
                    }
                });
    }

    /**
     * 根据系统时间戳同步状态
     */
    public void syncOffset(long timeStampMillis) {
        if (displayList.isEmpty()) {
            return;
        }
        // toList takes a snapshot of the list, and observeOn moves the lookup to the computation
        // scheduler.
        Observable.fromIterable(displayList)
                .toList()
                .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .subscribe((Consumer<List<IDisplayData>>) list -> {
                    long totals = totalDuration.get();
                    if (0 == totals) {
                        return;
                    }
                    /**
                     * 获取循环播放时间偏移position
                     */
                    long progress = timeStampMillis % totals;
                    long previousTotals = 0;
                    for (IDisplayData data : list) {
                        long displayDuration = data.getDurationMillis();
                        // Both bounds are inclusive, so a progress exactly on a boundary belongs
                        // to the earlier item, at an offset equal to that item's full duration.
                        if (!(progress < previousTotals || progress > (previousTotals + displayDuration))) {
                            DisplayQueueListener current = listener;
                            if (current != null) {
                                //真实偏移取决于previousTotals
                                long durationOffset = progress - previousTotals;
                                current.onSeek(data, previousTotals, (int) durationOffset);
                                // Preload is requested only when the offset is from 1 to 1000 ms
                                // into the item, using the matched item's own content URL.
                                if (durationOffset <= 1000 && durationOffset > 0) {
                                    String source = DispatchHelper.getContentUrl(data);
                                    current.onPreload(source, width, height);
                                }
                            }
                            break;
                        } else {
                            previousTotals += displayDuration;
                        }
                    }
                });
    }

    /**
     * After this call syncOffset returns at once, because displayList is empty.
     */
    public void release() {
        if (disposable != null) {
            disposable.dispose();
        }
        if (pendingList != null) {
            pendingList.clear();
        }
        if (displayList != null) {
            displayList.clear();
        }
        totalDuration.set(0);
        listener = null;
    }

    /**
     * Callbacks from the queue to its owner, which DispatchSync implements.
     */
    public interface DisplayQueueListener {
        /**
         * oldPosition:播放列表中偏移
         */
        void onSeek(IDisplayData data, long oldPosition, int offset);

        /**
         * Receives the content URL together with the queue's width and height.
         */
        void onPreload(String source, int width, int height);

        /**
         * Called after every rebuild, including one with no pending items.
         */
        void onQueueUpdated();
    }
}
