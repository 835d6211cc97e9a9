/*
 * Key-value storage grouped by an optional cacheId, where overloads without one use a default
 * group. get takes the target class so that stored values decode to the right type.
 */
package com.allezo.component_common.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface KeyValueStore {

    <V> void put(@NonNull String key, @Nullable V value);

    <V> void put(@Nullable String cacheId, @NonNull String key, @Nullable V value);

    void remove(@Nullable String cacheId, @NonNull String key);

    <V> V get(@NonNull String key, @NonNull Class<V> clazz);

    <V> V get(@Nullable String cacheId, @NonNull String key, @NonNull Class<V> clazz);

    String[] getAllKeys(@Nullable String cacheId);

    void clear(@Nullable String cacheId);
}
