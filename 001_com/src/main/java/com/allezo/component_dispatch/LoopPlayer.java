/*
 * Plays a slot's queue one item at a time through a SlotDisplayControllerImpl. playNext polls the
 * queue, and when the queue is empty it asks the DisplayDataProvider for a fresh list. If that
 * list has nothing playable, it queues downloads and blanks the slot; for the emergency slot it
 * also restores and refreshes that screen's content. Items that cannot play yet are sent to
 * download and skipped by recursion. onDataFinished advances only when the finished item is the
 * one on screen.
 */
package com.allezo.component_dispatch;

import app.log.Logger;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IDisplayData;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoopPlayer {

    private final SlotView slot;
    private final ConcurrentLinkedQueue<IDisplayData> queue; // 当前播放的广告列表
    private final SlotDisplayController playback; // 播放器
    private DisplayDataProvider adSource;

    public LoopPlayer(SlotView slot, ConcurrentLinkedQueue<IDisplayData> queue, int startOffset) {
        this.slot = slot;
        this.queue = queue;
        this.playback = new SlotDisplayControllerImpl(slot);
        // Playback starts inside the constructor, before setAdSource can run. An empty queue at
        // that moment shows nothing.
        playNext(startOffset);
    }

    public void setAdSource(DisplayDataProvider adSource) {
        this.adSource = adSource;
    }

    public boolean isQueueEmpty() {
        return queue == null || queue.isEmpty();
    }

    public void resetPlayback() {
        playback.stopDisplay();
    }


    public void playNextIfEmpty() {
        IDisplayData nextData = queue == null ? null : queue.peek();
        if (nextData == null) {
            playNext(0);
        }
    }

    public void resume() {
        playback.resetDisplay();
    }

    public void release() {
        playback.destroy();
    }

    public void onDataFinished(IDisplayData data) {
        if (data != null) {
            // A finish event for an item that is no longer on screen is ignored.
            if (data.equals(playback.getCurrentData())) {
                playNext(0);
            }
        }
    }

    public void playNext(int offset) {
        IDisplayData nextData = queue == null ? null : queue.poll();

        if (nextData == null) {
            // Without a provider, the player simply stops advancing.
            if (adSource == null) {
                return;
            }
            CopyOnWriteArrayList<IDisplayData> provideAds = adSource.getDisplayList(slot);

            if (!DispatchHelper.isAnyPlayable(provideAds)) {
                Logger.warn(slot.toString() + ",!canPlay");
                DispatchHelper.downloadList(provideAds);

                DispatchManager.getInstance().showDisplayData(slot, null, 0);
                if (AdSlotConstants.emergency_ad_slot == slot.getId()) {
                    int screen = slot.getScreenId();
                    DispatchManager.getInstance().setContentView(screen);
                    DispatchManager.getInstance().refreshDisplayDataList(screen);
                }
                return;
            }
            // The provider's list is appended after onSlotFinished and played from its head, with
            // the offset reset to 0.
            DispatchManager.getInstance().onSlotFinished(slot);
            queue.addAll(provideAds);
            nextData = queue.poll();
            offset = 0;
        }

        if (DispatchHelper.isPlayable(nextData)) {
            // 执行数据播放功能
            playData(nextData, offset);
        } else {
            // 数据不可播放时，尝试下载
            DispatchHelper.downloadIfNeeded(nextData);
            // Tries the next item at once, at offset 0.
            playNext(0);
        }
    }

    public void playData(IDisplayData data, int startOffset) {
        playback.startDisplay(data, startOffset);
    }
}
