/*
 * Holds the Application that SpStore needs and initializes MMKV, so init must run before any
 * BaseStore is built.
 */
package com.allezo.storage;

import android.app.Application;

public class StorageConfig {

    protected static Application application;

    public static void init(Application app){
        application = app;
        MmkvStore.initialize(application);
    }

    public static Application getApplication() {
        return application;
    }

}
