/*
 * Base for queue-driven ad dispatch: each SlotView maps to its playlist, and subclasses supply
 * startPlayback, stopPlayback and playData. setPlaylist replaces a view's queue after clearing
 * conflicting views and stopping the old playback. onQueueChanged then recomputes the view's
 * playable durations, keyed by the view's hashCode, and from them the longest playlist for each
 * screen-template pair, which isAllowedSlot consults. Traversal goes through viewStream, an RxJava
 * Flowable over the queue map's keys observed on the computation scheduler, so most callbacks run
 * later on another thread. Only loadSlot blocks until its work is done. setPlaylist is
 * synchronized; the other mutators rely on the concurrent maps and lists.
 */
package com.allezo.component_dispatch;

import android.util.SparseIntArray;

import app.log.Logger;

import com.allezo.component_dispatch.bean.AdDuration;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IDisplayData;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 队列型广告调度基类
 */
public abstract class BaseDispatchImp implements SlotController {

    /**
     * 播放队列 , key slotView
     */
    protected ConcurrentHashMap<SlotView, CopyOnWriteArrayList<IDisplayData>> queues = new ConcurrentHashMap<>();

    /**
     * 每个板块 广告时长播放列表 key viewHashCode
     */
    ConcurrentHashMap<Integer, List<AdDuration>> adDurations = new ConcurrentHashMap<>();

    /**
     * 每个屏幕最大时长 key : screenId-templateId
     */
    ConcurrentHashMap<String, SparseIntArray> maxDurations = new ConcurrentHashMap<>();

    /**
     * Rebuilds the view's duration list from its queue on the computation scheduler. Only items
     * that DispatchHelper.isPlayable accepts are kept, each as its id plus its duration in
     * milliseconds. The result replaces the view's entry in adDurations once the stream completes.
     * A view with no queue gets an empty list.
     */
    private void updateAdDurations(SlotView slotView) {
        int viewHashCode = slotView.hashCode();
        CopyOnWriteArrayList<IDisplayData> queue = queues.get(slotView);
        queue = queue == null ? new CopyOnWriteArrayList<IDisplayData>() : queue;
        Flowable.fromIterable(queue)
                .observeOn(Schedulers.computation())
                .filter(item -> DispatchHelper.isPlayable(item))
                .map(item -> {
                    return new AdDuration(item.getId(), item.getDurationMillis());
                })
                .toList()
                .subscribe(adAtMoments -> {
                    adDurations.put(viewHashCode, adAtMoments);
                    Logger.debug(slotView.toString() + ",adDurations :" + adAtMoments);
                });
    }


    /**
     * 开始播放
     *
     * @param slotView
     */
    protected abstract void startPlayback(final SlotView slotView);

    /**
     * 停止播放
     *
     * @param slotView
     */
    protected abstract void stopPlayback(final SlotView slotView);

    /**
     * The order matters. Conflicting special slots are cleared first, then the view's playback is
     * stopped before its queue entry is replaced, and only then is the new list installed. The
     * given list is stored as is, so later insertAd edits change the same object the caller
     * passed. It must be non-null, because ConcurrentHashMap rejects null values.
     */
    @Override
    public synchronized void setPlaylist(final SlotView slotView, CopyOnWriteArrayList<IDisplayData> playlistCopy) {
        if (slotView == null) {
            return;
        }

        //移除与之冲突的slotView
        removeConflictingQueues(slotView);

        //停止播放
        stopPlayback(slotView);

        //移除原有信息
        queues.remove(slotView);

        //重置队列
        queues.put(slotView, playlistCopy);
        int viewHashCode = slotView.hashCode();

        //从广告的可播放时长映射删除
        adDurations.remove(viewHashCode);

        Logger.debug("resetQueue 执行 +" + slotView.getScreenId());
        // An empty list stays mapped, but the view is blanked through showDisplayData and no
        // duration work or playback starts.
        if (playlistCopy.isEmpty()) {
            DispatchManager.getInstance().showDisplayData(slotView, null, 0);
            return;
        }

        //队列改变
        onQueueChanged(slotView);

        Logger.info("play : slotView{" + slotView.toString() + "}," + slotView.isShown() + "," + playlistCopy);

        //播放
        startPlayback(slotView);
    }

    /**
     * 根据slotView返回对应的循环列表
     *
     * @param slotView
     */
    protected CopyOnWriteArrayList<IDisplayData> getQueue(SlotView slotView) {
        return queues.get(slotView);
    }


    @Override
    public void pause() {
        forEachView(null, viewCallback -> {
            //恢复之前的载入位置
            viewCallback.onResume();
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Same as reset: every mapped view is stopped and dropped asynchronously.
        reset();
    }

    /**
     * 标准槽位互斥/使用板块轮询
     *
     * @param slotView
     */
    void removeConflictingQueues(final SlotView slotView) {
        // A view with template -11000 or slot -10000 never clears others. Any other view clears
        // every view of the same screen that has one of those values, stopping it and removing its
        // queue. That work runs later on the computation scheduler.
        if (slotView.getTemplateId() == -11000 || slotView.getSlotId() == -10000) {
            //仅处理非定时/紧急广告
            return;
        }

        viewStream(checkedSlotView -> checkedSlotView.getScreenId() == slotView.getScreenId()
                && (checkedSlotView.getTemplateId() == -11000 || checkedSlotView.getSlotId() == -10000))
                .subscribe(conflictingView -> {
                    stopPlayback(conflictingView);
                    //移除原有信息
                    queues.remove(conflictingView);
                });
    }

    /**
     * 队列改变
     *
     * @param slotView
     */
    void onQueueChanged(final SlotView slotView) {
        //重新计算可播放时长
        updateAdDurations(slotView);

        //重新计算各屏幕理论最大时长用来排除多标准板块
        recalcMaxDurations();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void start() {
        //暂停播放
        forEachView(null, viewCallback -> {
            viewCallback.onPause();
        });
    }

    @Override
    public boolean offerAd(final int viewHashCode, final IDisplayData insertAdDisplayData) {
        // Acts only on the view whose hashCode matches and whose queue already holds the item. The
        // item is played at once through playData and the durations are recomputed. The method
        // always returns true, before the asynchronous walk has run.
        forEachView(slotView -> viewHashCode == slotView.hashCode(), slotView -> {
            //变更当前播放
            boolean contains = queues.get(slotView).contains(insertAdDisplayData);
            if (contains) {
                playData(slotView, insertAdDisplayData);
                onQueueChanged(slotView);
            }
        });
        return true;
    }

    @Override
    public void insertAd(final int viewHashCode, final IDisplayData insertAdDisplayData) {
        // Appends the item to the matching view's queue, then reorders the whole queue with
        // DispatchManager.SORT_COMPARATOR. Passing through a TreeSet also collapses entries the
        // comparator ranks equal, so an item added twice ends up once. Views without a queue are
        // skipped.
        forEachView(slotView -> viewHashCode == slotView.hashCode(), slotView -> {
            CopyOnWriteArrayList<IDisplayData> queue = queues.get(slotView);
            if (queue != null) {
                //将其追加到之前队列
                queue.add(insertAdDisplayData);

                //重新排序
                TreeSet<IDisplayData> resultsDataTreeSet = new TreeSet<>(DispatchManager.SORT_COMPARATOR);
                // The sort reads a clone, so the queue itself can be cleared and refilled
                // afterwards.
                CopyOnWriteArrayList<IDisplayData> clone = (CopyOnWriteArrayList<IDisplayData>) queue.clone();
                resultsDataTreeSet.addAll(clone);

                queue.clear();
                queue.addAll(resultsDataTreeSet);
                Logger.debug("enqueue :" + slotView.toString() + "," + insertAdDisplayData.toString());
                //队列改变
                onQueueChanged(slotView);
            }
        });
    }

    @Override
    public void removeSlot(int viewHashCode) {

    }

    /**
     * The argument is compared with each view's screen id, not its hashCode, so every view of that
     * screen is stopped and removed.
     */
    @Override
    public void loadSlot(int viewHashCode) {
        // Stops and drops the screen's slot views before it returns: the caller puts in the next template's slot views
        // (equal to these) or sets the screen's new playlists next, which a later removal would undo.
        viewStream(slotView -> viewHashCode == slotView.getScreenId()).blockingSubscribe(slotView -> {
            //停止播放
            stopPlayback(slotView);

            //移除原有信息
            queues.remove(slotView);
        });
    }

    @Override
    public void moveSlot(final int viewHashCode, final int adId) {
        // The durations are read once, before the walk. A missing or empty list makes setPlaylist
        // restart the view from its current queue; in both cases the durations are recomputed
        // afterwards. adId is only logged.
        List<AdDuration> adAtMoments = adDurations.get(viewHashCode);
        final boolean isEmpty = adAtMoments == null || adAtMoments.isEmpty();
        Logger.debug("notifyDownloadSuccess adId : " + adId + "isEmpty : " + isEmpty);
        forEachView(slotView -> viewHashCode == slotView.hashCode(), slotView -> {
            if (isEmpty) {
                //首次加载播放
                setPlaylist(slotView, queues.get(slotView));
            }
            onQueueChanged(slotView);
        });
    }

    /**
     * Scans the mapped views and returns the live queue, not a copy, of the first view whose
     * hashCode matches, or null when none does.
     */
    @Override
    public CopyOnWriteArrayList<IDisplayData> getPlaylist(int viewHashCode) {
        if (queues.isEmpty()) {
            return null;
        }
        Set<SlotView> slotViews = queues.keySet();
        if (slotViews != null && !slotViews.isEmpty()) {
            for (SlotView slotView : slotViews) {
                if (viewHashCode == slotView.hashCode()) {
                    return queues.get(slotView);
                }
            }
        }
        return null;
    }

    @Override
    public void reset() {
        //重置当前 所有板块
        viewStream(null).subscribe(slotView -> {
            stopPlayback(slotView);
            //移除原有信息
            queues.remove(slotView);
        });
    }

    /**
     * 重新计算各个屏幕理论最大时长
     */
    private void recalcMaxDurations() {
        // For each mapped view, its durations are summed in milliseconds and cut to whole seconds.
        // Each 'screenId-templateId' key keeps a one-entry array holding the slot id with the
        // largest total. For example, slots 1 and 2 of screen 5, template 7, with 45000 ms and
        // 60500 ms give '5-7' → {2: 60}. Only a strictly larger total replaces the entry, so on a
        // tie the first view seen wins. A pair whose views all total 0 seconds keeps an empty
        // array.
        maxDurations.clear();
        viewStream(null).subscribe((Consumer<SlotView>) slotView -> {
            List<AdDuration> adDurationList = adDurations.get(slotView.hashCode());
            long sumTime = 0;
            if (adDurationList != null && !adDurationList.isEmpty()) {
                for (AdDuration adDuration : adDurationList) {
                    sumTime += adDuration.getDurationMillis();
                }
            }
            String maxDurationKey = slotView.getScreenId() + "-" + slotView.getTemplateId();
            SparseIntArray slotIdMaxTimeArray = maxDurations.get(maxDurationKey);
            slotIdMaxTimeArray = slotIdMaxTimeArray == null ? new SparseIntArray() : slotIdMaxTimeArray;
            int maxTime = slotIdMaxTimeArray.size() == 0 ? 0 : slotIdMaxTimeArray.valueAt(0);
            sumTime = (int) (sumTime / 1000);
            if (sumTime > maxTime) {
                slotIdMaxTimeArray.clear();
                slotIdMaxTimeArray.put(slotView.getSlotId(), (int) sumTime);
            }
            maxDurations.put(maxDurationKey, slotIdMaxTimeArray);
            Logger.debug(" 理论最大时长" + maxDurations);
        });
    }

    /**
     * 判断某个板块是否生效
     *
     * @param screenId
     * @param templateId
     * @param slotId
     * @return
     */
    protected boolean isAllowedSlot(int screenId, int templateId, int slotId) {
        // True when no maximum is recorded for the screen-template pair, or when the recorded slot
        // is this one. With '5-7' → {2: 60}, slot 2 is allowed and slot 1 is not; an empty array
        // allows every slot.
        String maxDurationKey = screenId + "-" + templateId;
        SparseIntArray slotIdMaxTimeArray = maxDurations.get(maxDurationKey);
        return slotIdMaxTimeArray == null || slotIdMaxTimeArray.size() == 0 || slotIdMaxTimeArray.keyAt(0) == slotId;
    }

    /**
     * 播放指定广告
     *
     * @param slotView
     * @param finalDisplayData
     */
    protected abstract void playData(SlotView slotView, IDisplayData finalDisplayData);

    /**
     * 遍历屏幕
     *
     * @param filter
     */
    void forEachView(final Predicate<SlotView> filter, final Consumer<SlotView> viewCallback) {
        // Subscribes without blocking, so the callback runs later on a computation thread, and
        // errors it throws go to RxJava's global error handler.
        viewStream(filter).subscribe(viewCallback);
    }


    /**
     * 返回屏幕 流 用来做过滤
     *
     * @param filter 过滤条件
     */
    Flowable<SlotView> viewStream(Predicate<SlotView> filter) {
        // The map itself is handed to the computation scheduler and its key set is iterated there
        // with ConcurrentHashMap's weakly consistent iterator. Views added or removed in the
        // meantime may or may not be seen. A null filter passes every view.
        Flowable<SlotView> slotViewFlowable = Flowable.just(queues)
                .observeOn(Schedulers.computation())
                .flatMap(slotViewQueueMap -> Flowable.fromIterable(slotViewQueueMap.keySet()));
        if (filter != null) {
            slotViewFlowable = slotViewFlowable
                    .filter(filter);
        }
        return slotViewFlowable;
    }

}
