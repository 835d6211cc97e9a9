/*
 * KeyValueStore backed by a private SharedPreferences file whose name is the store id.
 */
package com.allezo.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

public class SpStore implements KeyValueStore{

    SharedPreferences prefs;

    SpStore(Application application, String storeId) {

        Gson gson = new Gson();

        prefs = application.getSharedPreferences(storeId, Context.MODE_PRIVATE);

    }

    @Override
    public boolean putLong2(String k, @Nullable long v) {
        // apply() updates memory at once and writes to disk in the background, so true is returned
        // before the disk write is known to succeed.
        prefs.edit().putLong(k , v).apply();
        return true;
    }

    @Override
    public long getLong(String k, @Nullable long def) {
        return prefs.getLong(k , def);
    }

}
