/*
 * Backs the dispatch SliceManager with ComponentHub's key-value database. Each screen's slice
 * position is stored as a Point in one table, keyed by the screen id as a string. Slice indexes
 * are read from a separate table keyed by template id. Slice limits are passed through to
 * CacheManager.
 */
package com.allezo.yxf.bootstrap;

import android.graphics.Point;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_dispatch.SliceManager;
import com.allezo.component_dispatch.bean.SliceLimit;
import com.allezo.yxf.cache.CacheManager;

final class DispatchCacheImpl implements SliceManager {

    @Override
    public void updateSlice(int screenId, int x, int y) {
        // Screen 3 is stored under the key "3", so the get and remove calls below must convert the
        // id the same way to hit the same entry.
        ComponentHub.getInstance().getDatabase().put("dispatch_continue_progress", String.valueOf(screenId), new Point(x, y));
    }

    @Override
    public Point getSlicePosition(int screenId) {
        return ComponentHub.getInstance().getDatabase().get("dispatch_continue_progress", String.valueOf(screenId), Point.class);
    }

    @Override
    public void removeSlice(int screenId) {
        ComponentHub.getInstance().getDatabase().remove("dispatch_continue_progress", String.valueOf(screenId));


    }

    @Override
    public void reload() {
        // Clears every screen's saved position at once, not just one screen's entry.
        ComponentHub.getInstance().getDatabase().clear("dispatch_continue_progress");
    }

    @Override
    public int getSliceIndex(String templateId) {
        // Reads from a different table than the slice positions above, with an int value keyed by
        // template id rather than screen id.
        return ComponentHub.getInstance().getDatabase().get("dispatch_continue_vdo_duration", templateId, int.class);
    }

    @Override
    public SliceLimit getSliceLimit(int macView) {
        return CacheManager.getInstance().getSliceLimit(macView);
    }

    @Override
    public void setSliceLimit(int macView, SliceLimit limit) {
        CacheManager.getInstance().setSliceLimit(macView, limit);

    }
}
