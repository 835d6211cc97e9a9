/*
 * Decides whether data may be shown by comparing the slice index stored for its video file with
 * the data's duration. Null data, non-video content and files with no slice are always allowed.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.vdo.VideoContent;

public final class VideoDisplayFilter {

    /**
     * Example: slice 12500 and duration 13200 give 12 and 13 seconds; since 12 + 1 equals 13, the
     * result is false. With duration 15000, the seconds are 12 and 15, so the result is true.
     */
    public static boolean canDisplayVideo(SlotDisplayController controller, IDisplayData data) {
        if (data == null) {
            return true;
        }
        IContent content = data.getDisplayContent();
        long durationMillis = data.getDurationMillis();
        if (content instanceof VideoContent) {
            VideoContent videoContent = (VideoContent) content;
            String path = videoContent.file.getAbsolutePath();
            int sliceTime;
            // Missing config is treated the same as a file with no slice.
            if (DispatchManager.getInstance().dispatchConfig == null) {
                sliceTime = 0;
            } else {
                sliceTime = DispatchManager.getInstance().dispatchConfig.getSliceIndex(path);
            }
            if (sliceTime <= 0) {
                // 无切片
                return true;
            }
            // An exact match in milliseconds counts as time used up.
            if (sliceTime == durationMillis) {
                return false;
            }
            // A whole-second slice that does not match the duration exactly is allowed without the
            // per-second check.
            if (sliceTime % 1000 == 0) {
                return true;
            }
            // 按秒比较
            sliceTime /= 1000;
            long dividends = durationMillis / 1000;
            if (sliceTime == dividends) {
                // 时间用完
                return false;
            }
            if ((sliceTime + 1) == dividends) {
                // 不足 1 秒类似用完
                return false;
            }
        }
        return true;
    }
}
