/*
 * ArrayMap from slot view to display list where each overridden read or write locks on the map
 * instance, so timer threads and callers can share one queue. The index-based keyAt, valueAt and
 * setValueAt return null instead of throwing when the map is empty or the index lies outside 0 to
 * size minus 1.
 */
package com.allezo.component;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.allezo.component.beans.IDisplayData;

import java.util.List;

/**
 * 针对多线程的map
 *
 */

public class SynchronizedArrayMap extends ArrayMap<BasicSlotView, List<IDisplayData>> {

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public synchronized boolean containsKey(@Nullable Object key) {
        return super.containsKey(key);
    }

    @Override
    public synchronized int indexOfKey(@Nullable Object key) {
        return super.indexOfKey(key);
    }

    @Override
    public synchronized boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public synchronized void putAll(@NonNull SimpleArrayMap<? extends BasicSlotView, ? extends List<IDisplayData>> map) {
        super.putAll(map);
    }

    @Override
    public synchronized int size() {
        return super.size();
    }

    @Nullable
    @Override
    public synchronized List<IDisplayData> get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized BasicSlotView keyAt(int index) {
        // Example: with three entries, index 2 returns a key while 3 or -1 returns null.
        int size = super.size();
        if (size <= 0) {
            return null;
        }
        if (index < 0) {
            return null;
        }
        if (index >= size) {
            return null;
        }
        return super.keyAt(index);
    }

    @Nullable
    @Override
    public synchronized List<IDisplayData> put(BasicSlotView key, List<IDisplayData> value) {
        return super.put(key, value);
    }

    @Nullable
    @Override
    public synchronized List<IDisplayData> remove(@Nullable Object key) {
        return super.remove(key);
    }

    @Override
    public synchronized List<IDisplayData> removeAt(int index) {
        return super.removeAt(index);
    }

    @Override
    public synchronized List<IDisplayData> setValueAt(int index, List<IDisplayData> value) {
        // Returns the previous value, or null for an index out of range, so null alone does not
        // show whether the write happened.
        int size = super.size();
        if (size <= 0) {
            return null;
        }
        if (index < 0) {
            return null;
        }
        if (index >= size) {
            return null;
        }
        return super.setValueAt(index, value);
    }

    @Override
    public synchronized List<IDisplayData> valueAt(int index) {
        // Same bounds rule as keyAt; a null result may also be a stored null value.
        int size = super.size();
        if (size <= 0) {
            return null;
        }
        if (index < 0) {
            return null;
        }
        if (index >= size) {
            return null;
        }
        return super.valueAt(index);
    }

}
