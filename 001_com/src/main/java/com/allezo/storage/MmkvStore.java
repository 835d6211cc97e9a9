/*
 * KeyValueStore backed by MMKV. StorageConfig.init calls initialize, and that call must happen
 * before this constructor opens an instance.
 */
package com.allezo.storage;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

class MmkvStore implements KeyValueStore{
    MMKV mmkv;

    protected static void initialize(Application app) {
        MMKV.initialize(app);
    }

    MmkvStore(String storeId) {
        // A null or empty id opens the default MMKV instance instead of a named one.
        if(TextUtils.isEmpty(storeId)){
            mmkv = MMKV.defaultMMKV();
        }else{
            mmkv = MMKV.mmkvWithID(storeId);
        }
    }

    @Override
    public long getLong(String k, @Nullable long def) {
        // def comes back when the key has no stored value.
        return mmkv.decodeLong(k, def);
    }

    @Override
    public boolean putLong2(String k, @Nullable long v) {
        return mmkv.encode(k, v);
    }

}
