/*
 * Maps a point in time onto a looping sequence of display items placed back to back, each lasting
 * its own duration. The constructor records where each item starts and how long one cycle lasts.
 * update reduces a time to a position within one cycle, finds the item covering it, and reports
 * that item, the one after it and the time already played to the listener.
 */
package com.allezo.component;

import com.allezo.component.beans.IDisplayData;
import com.allezo.component.utils.Tools;

import java.util.List;

public class DispatchHelper {

    private final List<IDisplayData> dataList;
    private OnUpdateListener onUpdateListener;
    /**
     * Start offset of each item within one cycle; durations 2000, 4000 and 1000 give offsets 0,
     * 2000 and 6000 and a total of 7000.
     */
    private final long[] offsetMillis;
    private long durationMillis;

    public DispatchHelper(List<IDisplayData> dataList, OnUpdateListener onUpdateListener) {
        this.dataList = dataList;
        this.onUpdateListener = onUpdateListener;

        int size = dataList.size();
        offsetMillis = new long[size];
        for (int i = 0; i < size; ++i) {
            IDisplayData data = dataList.get(i);

            offsetMillis[i] = durationMillis;
            durationMillis += data.getDurationMillis();
        }
    }

    public void update(long nowMillis) {
        if (durationMillis == 0) {
            return;
        }
        long start = System.currentTimeMillis();

        for (int i = 0, size = offsetMillis.length; i < size; ++i) {
            long minMillis = offsetMillis[i];
            // The last item ends at the total duration.
            long maxMillis = (i + 1) >= size ? durationMillis : offsetMillis[i + 1];

            nowMillis += System.currentTimeMillis() - start;
            // A zero total duration (empty list, or all durations zero) returns early above.
            // With a cycle of 8000, a time of 19500 gives 3500, which falls
            // in item 1.
            long cycleMillis = nowMillis % durationMillis;

            // Both bounds are inclusive, so a boundary value such as 2000 in that layout matches
            // item 0 first, and the break ends the search there.
            if (cycleMillis >= minMillis && cycleMillis <= maxMillis) {

                IDisplayData nowData = dataList.get(i);
                long playStartMillis = cycleMillis - minMillis;

                // Lowering size sends the last item's next index back to 0, so the sequence wraps;
                // with a single item, nextData is that same item.
                size--;
                int nextDataIndex = 0;
                if (i < size) {
                    nextDataIndex = i + 1;
                }

                IDisplayData nextData = null;
                if (Tools.isValidIndex(nextDataIndex, dataList)) {
                    nextData = dataList.get(nextDataIndex);
                }

                if (onUpdateListener != null) {
                    onUpdateListener.onUpdate(nowData, nextData, playStartMillis);
                }
                break;
            }
        }
    }

    /**
     * nextData is the item after nowData, or the first item when nowData is the last one.
     */
    public interface OnUpdateListener {

        /**
         * @param playStartMillis 当前项已播放时间 毫秒
         */
        void onUpdate(IDisplayData nowData, IDisplayData nextData, long playStartMillis);
    }
}
