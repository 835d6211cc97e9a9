/*
 * Persists one ArrayMap from String to KeepPackage as a single JSON string in the store named
 * "KeepLiveDataStore". The store is reached through one lazily created shared instance, and each
 * set call replaces the whole stored map.
 */
package com.allezo.store;

import androidx.collection.ArrayMap;

import com.allezo.bean.KeepPackage;
import com.allezo.storage.DataStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class KeepLiveDataStore  extends DataStore {
    static KeepLiveDataStore dataStore;
    public static KeepLiveDataStore getInstance() {
        if (dataStore == null)
            dataStore = new KeepLiveDataStore();
        return dataStore;
    }
    final String KEY_KEEP_LIVE_PACKAGES = "KEY_KEEP_LIVE_PACKAGES";
    private KeepLiveDataStore() {
        super("KeepLiveDataStore");
    }
    public void setKeepAlivePackages(ArrayMap<String, KeepPackage> packageList){
        String cfgStr = new Gson().toJson(packageList);
        getStore().encode(KEY_KEEP_LIVE_PACKAGES, cfgStr);
    }
    public ArrayMap<String, KeepPackage> getKeepAlivePackages(){
        // With nothing stored the key yields null, and Gson turns a null string into a null map. A
        // parse failure is printed and also yields null, so callers must handle null.
        String cfgStr = getStore().decodeString(KEY_KEEP_LIVE_PACKAGES, (String) null);
        try {
            return new Gson().fromJson(cfgStr, new TypeToken<ArrayMap<String,KeepPackage>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
