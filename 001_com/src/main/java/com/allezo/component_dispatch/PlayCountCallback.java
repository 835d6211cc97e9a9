/*
 * Wraps another playback listener and adds play counting. When a display starts or ends, the data
 * is stamped with the current network time before the event is forwarded. At the end of a display,
 * the matching time range for that moment is moved onto today's date, and a per-ad, per-range play
 * count kept in the slice manager is incremented. Every callback is passed on to the optional
 * delegate after this work.
 */
package com.allezo.component_dispatch;

import com.allezo.component_dispatch.bean.SliceLimit;
import com.allezo.component_dispatch.bean.TimeRange;
import com.allezo.component_dispatch.bean.TimeRangeUtils;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IDisplayData;

import java.util.Calendar;
import java.util.Date;

import app.log.Logger;

// 增加播放统计功能
class PlayCountCallback implements PlaybackListener {

    SliceManager sliceLimitStore;
    PlaybackListener delegate;

    public PlayCountCallback(SliceManager sliceLimitStore) {
        this.sliceLimitStore = sliceLimitStore;
    }

    public void setDelegate(PlaybackListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDisplayEnd(BasicSlotView v, IDisplayData data) {
        data.updateDisplayEndTimeMillis(
                ComponentManager.getInstance().getAssist().currentNetTimeMillis()
			);
        updatePlayCount(data);
        // The field is read once into a local, so the null check and the call use the same
        // reference even if setDelegate runs in between.
        PlaybackListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onDisplayEnd(v, data);
        }
    }

    @Override
    public void onDisplayIng(BasicSlotView v, IDisplayData data, int time) {
        PlaybackListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onDisplayIng(v, data, time);
        }
    }

    @Override
    public void onDisplayStart(BasicSlotView v, IDisplayData data) {
        // Only the start time is stamped here; counting waits for onDisplayEnd, so a display that
        // never ends is not counted.
        data.updateDisplayStartTimeMillis(
                ComponentManager.getInstance().getAssist().currentNetTimeMillis()
			);
        PlaybackListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onDisplayStart(v, data);
        }
    }

    @Override
    public void onIdle(BasicSlotView v) {
        PlaybackListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onIdle(v);
        }
    }

    @Override
    public void onPlayCountChanged(int count) {
        PlaybackListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onPlayCountChanged(count);
        }
    }

    /**
     * Counts are keyed by SliceLimit.hashCode, which covers only the ad id and the aligned start
     * and stop. The same ad in the same range on the same day therefore accumulates one count. On
     * another day the aligned times differ, so counting restarts at 1. Nothing is counted when
     * there is no store, no range, or an unparsable start or stop.
     */
    private void updatePlayCount(IDisplayData data) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(ComponentManager.getInstance().getAssist().currentNetTimeMillis());

        if (sliceLimitStore != null) {
            TimeRange timeRange = DispatchHelper.findTimeRange(data, now.getTimeInMillis());
            if (timeRange != null) {
                Date startTime = timeRange.startDate();
                Date stopTime = timeRange.stopDate();
                if (startTime != null && stopTime != null) {
                    // alignToDay keeps each range time of day but takes today's date; a range of
                    // 08:00 to 10:00 played at 09:30 gives today 08:00 and today 10:00, with now
                    // as the last time.
                    SliceLimit newLimit = new SliceLimit(
                        data.getId(),
                        TimeRangeUtils.alignToDay(startTime, now).getTimeInMillis(),
                        TimeRangeUtils.alignToDay(stopTime, now).getTimeInMillis(),
                        now.getTimeInMillis());
                    // The lookup key is the hash of the new limit; count is not part of that hash,
                    // so the previous entry for this slice is found.
                    SliceLimit old = sliceLimitStore.getSliceLimit(newLimit.hashCode());
                    if (old != null) {
                        newLimit.setCount(old.getCount() + 1);
                    } else {
                        newLimit.setCount(1);
                    }
                    Logger.debug("updatePlayCountWithSliceBy（更新播放次数>: " + newLimit);
                    // The new object replaces the stored one, carrying the incremented count and
                    // the latest play time.
                    sliceLimitStore.setSliceLimit(newLimit.hashCode(), newLimit);
                }
            }
        }
    }
}
