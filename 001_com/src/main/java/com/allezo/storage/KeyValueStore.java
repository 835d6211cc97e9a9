/*
 * Long-valued key-value access that MmkvStore and SpStore implement and BaseStore hands out.
 */
package com.allezo.storage;

import androidx.annotation.Nullable;

public interface KeyValueStore {

    boolean putLong2(String k, @Nullable long v);

    long getLong(String k, @Nullable long defaultValue);


}
