/*
 * Base class for named stores that picks a Store backend once, in its constructor, according to
 * getImplType.
 */
package com.allezo.storage;

public abstract class DataStore {
    private Store store;

    public StoreImplEnum getImplType() {
        return StoreImplEnum.KV;
    }

    public DataStore(String storeName) {
        // getImplType runs here, during construction, so a subclass override runs before that
        // subclass's own fields are set. The SharedPreferences branch needs DataStoreEngine.create
        // to have set the context first.
        store = (getImplType() == StoreImplEnum.KV) ? new MMKVStoreImpl(storeName) : new SharedPreferencesDataStoreImpl(DataStoreEngine.getContext(), storeName);
    }

    public Store getStore() {
        return store;
    }

    public void clear() {
        store.clear();
    }
}
