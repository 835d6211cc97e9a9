/*
 * Keeps a process-wide map from each slot view to an object that can be released. releaseAll calls
 * release on every entry but keeps the entries. unregister and clearAll drop entries without
 * releasing them.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.slot.SlotView;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class SlotViewRegistry {

    public interface Releasable {
        void release();
    }

    static SlotViewRegistry instance;

    public static SlotViewRegistry getInstance() {
        if (instance == null) {
            instance = new SlotViewRegistry();
        }
        return instance;
    }

    /**
     * Each view holds one releasable; registering the same view again replaces the earlier one.
     */
    private ConcurrentHashMap<SlotView, Releasable> views = new ConcurrentHashMap<>();

    public void register(SlotView slotView, Releasable releasable) {
        views.put(slotView, releasable);
    }

    public void releaseAll() {
        Collection<Releasable> all = views.values();
        for (Releasable r : all) {
            r.release();
        }
    }

    public void unregister(SlotView v) {
        // ConcurrentHashMap rejects null keys, so this guard keeps containsKey from throwing.
        if (v == null) {
            return;
        }
        boolean existed = views.containsKey(v);
        if (existed == false) {
            return;
        }
        views.remove(v);
    }

    public void clearAll() {
       views.clear();
    }
}
