/*
 * Declares slice operations by integer id: reading and storing a SliceLimit, a Point position,
 * updating, removal, reload, and index lookup by string.
 */
package com.allezo.component_dispatch;

import android.graphics.Point;

import com.allezo.component_dispatch.bean.SliceLimit;

public interface SliceManager {

    SliceLimit getSliceLimit(int sliceId);

    void setSliceLimit(int sliceId, SliceLimit limit);

    Point getSlicePosition(int sliceId);

    void updateSlice(int sliceId, int maxCount, int maxTime);

    void removeSlice(int sliceId);

    void reload();

    int getSliceIndex(String slice);
}
