/*
 * Gives each store the default MMKV opened in multi-process mode; subclasses share that key space,
 * so clear() empties it for all of them.
 */
package com.allezo.yxf.store;

import com.tencent.mmkv.MMKV;

public abstract class BaseStore {
    MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);

    public BaseStore(String storeName) {

    }

    public void clear() {
        if (mmkv == null) return;
        mmkv.clear();
    }

    public MMKV getMmkv() {
        return mmkv;
    }
}
