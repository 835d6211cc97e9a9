/*
 * Static holder for the Application and the entry point that initialises MMKV. Call create before
 * constructing any DataStore.
 */
package com.allezo.storage;

import android.app.Application;

public class DataStoreEngine {

    protected static Application context;

    public static void create(Application context) {
        DataStoreEngine.context = context;
        MMKVStoreImpl.create(context);
    }

    /**
     * The second argument is passed to MMKV as its root directory, not used as a store name.
     */
    public static void create(Application context, String storeName) {
        DataStoreEngine.context = context;
        MMKVStoreImpl.create(context, storeName);
    }

    public static Application getContext() {
        return context;
    }
}
