/*
 * Implements Store on top of an MMKV instance. Most calls pass straight through to MMKV.
 * Serializable values are the exception: they are stored as Gson JSON strings and read back with
 * Gson. The static create methods must run once before any instance is built, because constructing
 * one opens an MMKV instance.
 */
package com.allezo.storage;

import android.app.Application;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.Serializable;
import java.util.Set;

class MMKVStoreImpl implements Store {

    protected static void create(Application application) {
        MMKV.initialize(application);
    }

    protected static void create(Application application, String rootDir) {
        MMKV.initialize(application, rootDir);
    }

    MMKV mmkv;

    /**
     * A null or empty name opens the default MMKV instance. Any other name opens or creates a
     * separate instance with that ID.
     */
    MMKVStoreImpl(String storeName) {
        if (TextUtils.isEmpty(storeName)) {
            mmkv = MMKV.defaultMMKV();
        } else {
            mmkv = MMKV.mmkvWithID(storeName);
        }
    }

    @Override
    public boolean encode(String key, Parcelable value) {
        return mmkv.encode(key, value);
    }

    /**
     * Stored as a plain JSON string under the key, so decodeString on the same key returns that
     * JSON text.
     */
    @Override
    public boolean encode(String key, Serializable value) {
        String s = new Gson().toJson(value);
        return mmkv.encode(key, s);
    }

    @Override
    public boolean encode(String key, Set<String> value) {
        return mmkv.encode(key, value);
    }

    @Override
    public boolean encode(String key, byte[] value) {
        return mmkv.encode(key, value);
    }

    @Override
    public boolean encode(String key, String value) {
        return mmkv.encode(key, value);
    }

    @Override
    public boolean encode(String key, int value) {
        return mmkv.encode(key, value);
    }

    @Override
    public boolean encode(String key, long value) {
        return mmkv.encode(key, value);
    }

    @Override
    public boolean encode(String key, float value) {
        return mmkv.encode(key, value);
    }

    @Override
    public boolean encode(String key, double value) {
        return mmkv.encode(key, value);
    }

    @Override
    public boolean encode(String key, boolean value) {
        return mmkv.encode(key, value);
    }

    @Override
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        return mmkv.decodeParcelable(key, tClass);
    }

    @Override
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        return mmkv.decodeParcelable(key, tClass, defaultValue);
    }

    @Override
    public <T extends Serializable> T decodeSerializable(String key, Class<T> tClass) {
        return decodeSerializable(key, tClass, null);
    }

    /**
     * Only an absent key returns defaultValue. Any stored string is handed to Gson and must be
     * valid JSON for tClass.
     */
    @Override
    public <T extends Serializable> T decodeSerializable(String key, Class<T> tClass, T defaultValue) {
        String json = mmkv.decodeString(key);
        if (json != null) {
            return new Gson().fromJson(json, tClass);
        }
        return defaultValue;
    }

    @Override
    public Set<String> decodeStringSet(String key) {
        return mmkv.decodeStringSet(key);
    }

    @Override
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        return mmkv.decodeStringSet(key, defaultValue);
    }

    @Override
    public Set<String> decodeStringSet(String key, Set<String> defaultValue, Class<? extends Set> cls) {
        return mmkv.decodeStringSet(key, defaultValue, cls);
    }

    @Override
    public boolean decodeBool(String key) {
        return mmkv.decodeBool(key);
    }

    @Override
    public boolean decodeBool(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    @Override
    public byte[] decodeBytes(String key) {
        return mmkv.decodeBytes(key);
    }

    @Override
    public byte[] decodeBytes(String key, byte[] defaultValue) {
        return mmkv.decodeBytes(key, defaultValue);
    }

    @Override
    public String decodeString(String key) {
        return mmkv.decodeString(key);
    }

    @Override
    public String decodeString(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    @Override
    public int decodeInt(String key) {
        return mmkv.decodeInt(key);
    }

    @Override
    public int decodeInt(String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    @Override
    public long decodeLong(String key) {
        return mmkv.decodeLong(key);
    }

    @Override
    public long decodeLong(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    @Override
    public float decodeFloat(String key) {
        return mmkv.decodeFloat(key);
    }

    @Override
    public float decodeFloat(String key, float defaultValue) {
        return mmkv.decodeFloat(key, defaultValue);
    }

    @Override
    public double decodeDouble(String key) {
        return mmkv.decodeDouble(key);
    }

    @Override
    public double decodeDouble(String key, double defaultValue) {
        return mmkv.decodeDouble(key, defaultValue);
    }

    /**
     * MMKV's clear returns an editor, and the commit result is returned.
     */
    @Override
    public boolean clear() {
        return mmkv.clear().commit();
    }
}
