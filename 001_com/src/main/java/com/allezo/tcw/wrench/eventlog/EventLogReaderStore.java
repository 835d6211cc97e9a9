/*
 * Key to long-value store named "EventLogReaderStore" with the SP store type, reached through one
 * lazily created shared instance; missing keys read as 0, and writes go through putLong2.
 */
package com.allezo.tcw.wrench.eventlog;

public class EventLogReaderStore extends com.allezo.storage.BaseStore {

    static EventLogReaderStore instance;
    public EventLogReaderStore(String storeName) {
        super(storeName);
    }

    public static EventLogReaderStore getInstance() {
        // The first call creates and caches the instance, and later calls return that same object.
        EventLogReaderStore myRef = instance;
        if(myRef == null) {
            myRef = new EventLogReaderStore("EventLogReaderStore");
            instance = myRef;
        }
        return myRef;
    }
    @Override
    public com.allezo.storage.StoreImplEnum getStoreType() {
        return com.allezo.storage.StoreImplEnum.SP;
    }
    public long getLong(String key) {
        return getStore().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        getStore().putLong2(key, value);
    }
}
