/*
 * Keeps typed key-value data in one private SharedPreferences file, chosen by name when the store
 * is built. Ints, longs, floats, booleans, strings and string sets use the matching native
 * preference types. Other values are turned into strings first: objects become Gson JSON, byte
 * arrays become Base64 text, and doubles become decimal text. Every write is queued with apply()
 * and reports true. Each decode method reverses the conversion its encode counterpart used, so a
 * key must be read back with the same type it was written with.
 */
package com.allezo.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Set;

public class SharedPreferencesDataStoreImpl implements Store {

    Application application;
    SharedPreferences sharedPreferences;
    /**
     * Shared by all the decode methods; each encode call builds its own fresh Gson instead.
     */
    Gson gson;

    /**
     * The name picks the preferences file, so stores built with the same name see the same keys;
     * MODE_PRIVATE limits access to this app.
     */
    SharedPreferencesDataStoreImpl(Application cxt, String sName) {
        application = cxt;
        gson = new Gson();
        sharedPreferences = application.getSharedPreferences(sName, Context.MODE_PRIVATE);
    }

    @Override
    public boolean encode(String key, Parcelable value) {
        // Gson serialises the object's fields by reflection, not through the Parcel mechanism, so
        // the class must be rebuildable by Gson on decode.
        String json = new Gson().toJson(value);
        sharedPreferences.edit().putString(key, json).apply();
        return true;
    }

    @Override
    public boolean encode(String key, Serializable value) {
        String json = new Gson().toJson(value);
        sharedPreferences.edit().putString(key, json).apply();
        return true;
    }

    @Override
    public boolean encode(String key, Set<String> value) {
        // Android requires that a set returned by getStringSet is not modified, so callers should
        // copy it before changing it.
        sharedPreferences.edit().putStringSet(key, value).apply();
        return true;
    }

    @Override
    public boolean encode(String key, byte[] value) {
        // With DEFAULT flags, bytes {1,2,3} are stored as "AQID" plus a trailing newline;
        // decodeBytes decodes with the same flags.
        sharedPreferences.edit().putString(key, Base64.encodeToString(value, Base64.DEFAULT)).apply();
        return true;
    }

    @Override
    public boolean encode(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
        return true;
    }

    @Override
    public boolean encode(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
        return true;
    }

    @Override
    public boolean encode(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
        return true;
    }

    @Override
    public boolean encode(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
        return true;
    }

    @Override
    public boolean encode(String key, double value) {
        // SharedPreferences has no double type, so the value is kept as text: 0.1 is stored as
        // "0.1", which Double.parseDouble reads back exactly.
        sharedPreferences.edit().putString(key, "" + value).apply();
        return true;
    }

    @Override
    public boolean encode(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
        return true;
    }

    @Override
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String json = sharedPreferences.getString(key, null);
        if (json != null) {
            try {
                return gson.fromJson(json, tClass);
            } catch (Exception e) {
                // Unreadable JSON is printed and the method falls through to return null, the same
                // result as a missing key.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        String json = sharedPreferences.getString(key, null);
        if (json != null) {
            try {
                return gson.fromJson(json, tClass);
            } catch (Exception e) {
                e.printStackTrace();
                // A missing key returns defaultValue, but JSON that fails to parse returns null
                // rather than the default.
                return null;
            }
        }
        return defaultValue;
    }

    @Override
    public <T extends Serializable> T decodeSerializable(String key, Class<T> tClass) {
        String json = sharedPreferences.getString(key, null);
        if (json != null) {
            try {
                return gson.fromJson(json, tClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <T extends Serializable> T decodeSerializable(String key, Class<T> tClass, T defaultValue) {
        String json = sharedPreferences.getString(key, null);
        if (json != null) {
            try {
                return gson.fromJson(json, tClass);
            } catch (Exception e) {
                e.printStackTrace();
                // As in the Parcelable variant, a parse failure yields null while a missing key
                // yields defaultValue.
                return null;
            }
        }
        return defaultValue;
    }

    @Override
    public Set<String> decodeStringSet(String key) {
        return sharedPreferences.getStringSet(key, null);
    }

    @Override
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        return sharedPreferences.getStringSet(key, defaultValue);
    }

    @Override
    public Set<String> decodeStringSet(String key, Set<String> defaultValue, Class<? extends Set> cls) {
        // The requested set class is not used; the result is whatever set getStringSet returns.
        return sharedPreferences.getStringSet(key, defaultValue);
    }

    @Override
    public boolean decodeBool(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    @Override
    public boolean decodeBool(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public byte[] decodeBytes(String key) {
        String json = sharedPreferences.getString(key, null);
        if (json != null) {
            // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException,
            // which is not caught here.
            return Base64.decode(json, Base64.DEFAULT);
        }
        // A missing key gives an empty array, not null.
        return new byte[0];
    }

    @Override
    public byte[] decodeBytes(String key, byte[] defaultValue) {
        String json = sharedPreferences.getString(key, null);
        if (json != null) {
            return Base64.decode(json, Base64.DEFAULT);
        }
        return defaultValue;
    }

    @Override
    public String decodeString(String key) {
        return sharedPreferences.getString(key, null);
    }

    @Override
    public String decodeString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    @Override
    public int decodeInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    @Override
    public int decodeInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public long decodeLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    @Override
    public long decodeLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    @Override
    public float decodeFloat(String key) {
        return sharedPreferences.getFloat(key, 0);
    }

    @Override
    public float decodeFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    @Override
    public double decodeDouble(String key) {
        // A missing key parses the fallback "0" into 0.0; a key stored with a non-string type
        // makes getString throw instead.
        String value = sharedPreferences.getString(key, "0");
        return (Double.parseDouble(value));
    }

    @Override
    public double decodeDouble(String key, double defaultValue) {
        // The default takes the same text round trip as a stored value: 2.5 becomes "2.5" and
        // parses back to 2.5.
        String value = sharedPreferences.getString(key, "" + defaultValue);
        return (Double.parseDouble(value));
    }

    @Override
    public boolean clear() {
        // Removes every key in this named file only; other preference files are left untouched.
        sharedPreferences.edit().clear().apply();
        return true;
    }
}
