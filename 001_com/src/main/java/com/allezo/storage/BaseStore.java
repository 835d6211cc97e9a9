/*
 * Base for stores whose key-value backend comes from the subclass: MmkvStore for KV, SpStore for
 * anything else.
 */
package com.allezo.storage;

public abstract class BaseStore {

    private KeyValueStore store;

    public BaseStore(String storeId) {
        // getStoreType runs inside this constructor before subclass fields are set, so it must
        // return a constant.
        this.store = getStoreType() == StoreImplEnum.KV
                ? new MmkvStore(storeId)
                : new SpStore(StorageConfig.getApplication(), storeId);
    }

    public KeyValueStore getStore() {
        return store;
    }

    public abstract StoreImplEnum getStoreType();

}
