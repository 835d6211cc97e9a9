/*
 * Key-value contract shared by the MMKV and SharedPreferences backends. DataStore chooses one of
 * them, and callers use them through getStore. Each type has an encode overload. Reads come in
 * pairs: one method with a default value, and one without that returns null, false or zero.
 */
package com.allezo.storage;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.Set;

/**
 * Both implementations store Serializable values as Gson JSON, so a type read back with
 * decodeSerializable must be one Gson can rebuild from its fields.
 */
public interface Store {

    /**
     * Returns whether the write succeeded. The SharedPreferences backend always reports true,
     * since it saves asynchronously.
     */
    boolean encode(String key, Parcelable value);

    boolean encode(String key, Serializable value);

    boolean encode(String key, Set<String> value);

    boolean encode(String key, byte[] value);

    boolean encode(String key, String value);

    boolean encode(String key, int value);

    boolean encode(String key, long value);

    boolean encode(String key, float value);

    boolean encode(String key, double value);

    boolean encode(String key, boolean value);

    <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass);

    <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue);

    <T extends Serializable> T decodeSerializable(String key, Class<T> tClass);

    <T extends Serializable> T decodeSerializable(String key, Class<T> tClass, T defaultValue);

    Set<String> decodeStringSet(String key);

    Set<String> decodeStringSet(String key, Set<String> defaultValue);

    /**
     * The cls argument is honoured by the MMKV backend and ignored by the SharedPreferences one.
     */
    Set<String> decodeStringSet(String key, Set<String> defaultValue, Class<? extends Set> cls);

    boolean decodeBool(String key);

    boolean decodeBool(String key, boolean defaultValue);

    byte[] decodeBytes(String key);

    byte[] decodeBytes(String key, byte[] defaultValue);

    String decodeString(String key);

    String decodeString(String key, String defaultValue);

    int decodeInt(String key);

    int decodeInt(String key, int defaultValue);

    long decodeLong(String key);

    long decodeLong(String key, long defaultValue);

    float decodeFloat(String key);

    float decodeFloat(String key, float defaultValue);

    double decodeDouble(String key);

    double decodeDouble(String key, double defaultValue);

    /**
     * Removes every key in this store. Both backends return true once the clear has been issued.
     */
    boolean clear();
}
