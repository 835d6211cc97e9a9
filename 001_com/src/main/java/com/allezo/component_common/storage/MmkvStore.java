/*
 * Stores typed values in MMKV, grouping them by cacheId and, through the two-path public methods,
 * by a directory relative to the MMKV root. Every operation first resolves a store in getMmkv,
 * which also recovers when MMKV is not initialized. Strings, boxed primitives and byte arrays use
 * MMKV's own encoders, and any other object is kept as a Gson JSON string. The constructor
 * initializes MMKV with the given root, so it must run before any store is opened.
 */
package com.allezo.component_common.storage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.io.File;

import app.log.Logger;

public class MmkvStore implements KeyValueStore {

    public static final String TAG = "b";
    /**
     * Store ID used whenever cacheId is null or empty, regardless of any relative path.
     */
    private final String defaultId = "defConfig";
    /**
     * Kept only so getMmkv can re-run initialization after a failure; if it is null, no
     * re-initialization is attempted.
     */
    private Context context;

    public MmkvStore(Context context,@NonNull String rootDir) {
        this.context=context;
        initMmkv(context,rootDir);
    }

    private void initMmkv(Context context,@NonNull String rootDir) {
        MMKV.initialize(context, rootDir);
        Logger.debug("MMKVCacheImp rootDir : " + rootDir);

    }

    /**
     * Every case opens the store in multi-process mode. An empty cacheId gives the default store,
     * a cacheId without a relative path gives a store under the root, and both together give a
     * store in root/relative. Example: relative "a" with cacheId "b" opens ID "b" in the "a"
     * subdirectory of the MMKV root.
     */
    private MMKV getMmkv(String relative, String cacheId) {
        String realDir = relative;
        try {
            if (TextUtils.isEmpty(cacheId)) {
                return MMKV.mmkvWithID(defaultId, MMKV.MULTI_PROCESS_MODE);
            } else if (TextUtils.isEmpty(relative)) {
                return MMKV.mmkvWithID(cacheId, MMKV.MULTI_PROCESS_MODE);
            } else {
                String path1 = MMKV.getRootDir() + File.separator + realDir;
                return MMKV.mmkvWithID(cacheId, MMKV.MULTI_PROCESS_MODE, null, path1);
            }
        } catch (IllegalStateException e) {
            // When a context is held, MMKV is re-initialized with a fixed directory. The method
            // then calls itself again with the same arguments.
            Logger.error("getMmkv error retry init", e);
            if (context != null) {
                initMmkv(context,"/storage/emulated/0/YiXinFa/mmkv");
            }
            // retries until the store can be opened
            return getMmkv(relative, cacheId);
        }
    }

    /**
     * 清理指定分组
     *
     * @param cacheId
     */
    @Override
    public void clear(@Nullable String cacheId) {
        // No relative path is passed, so a non-empty cacheId clears that store under the root and
        // an empty one clears the default store.
        clearAll2(null, cacheId);
    }

    /**
     * 清理指定分组
     *
     * @param relative 相对路径
     * @param cacheId
     */
    public void clearAll2(@Nullable String relative, @Nullable String cacheId) {
        getMmkv(relative, cacheId).clearAll();
    }


    /**
     * 获取指定分组下所有key
     *
     * @param relative 相对路径
     * @param cacheId
     */
    public String[] allKeys2(@Nullable String relative, @Nullable String cacheId) {
        return getMmkv(relative, cacheId).allKeys();
    }

    /**
     * 根据key保存数据
     *
     * @param key   key值
     * @param value 值
     */
    @Override
    public <V> void put(@NonNull String key, @NonNull V value) {
        putValue(null, null, key, value);
    }

    /**
     * 根据key保存数据
     *
     * @param cacheId 文件分组
     * @param key   key值
     * @param value 值
     */
    @Override
    public <V> void put(@Nullable String cacheId, @NonNull String key, @NonNull V value) {
        putValue(null, cacheId, key, value);
    }


    /**
     * 根据key保存数据
     *
     * @param id      相对路径
     * @param cacheId 文件分组
     * @param key     key值
     * @param value   值
     */
    public <V> void putValue(@Nullable String id, @Nullable String cacheId, @NonNull String key,
                              @NonNull V value) {
        // A null value never reaches MMKV; the key is deleted instead, so a later get returns that
        // type's default.
        if (value == null) {
            removeValue(id, cacheId, key);
            return;
        }
        MMKV mmkv = getMmkv(id, cacheId);

        // Types are checked in turn, and any type not listed here, such as Short or a model class,
        // falls through to Gson.
        if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (Boolean) value);
        } else if (value instanceof Integer) {
            mmkv.encode(key, (Integer) value);
        } else if (value instanceof byte[]) {
            mmkv.encode(key, (byte[]) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (Double) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (Float) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (Long) value);
        } else {
            // Stored as a JSON string, so getValue must be called with the same class to read it
            // back.
            Gson gson = new Gson();
            String json = gson.toJson(value);
            mmkv.encode(key, json);
        }
    }

    /**
     * 根据key获取数据
     *
     * @param key key值
     * @param clazz
     */
    @Override
    public <V> V get(@NonNull String key, @NonNull Class<V> clazz) {
        return getValue(null, null, key, clazz);
    }

    /**
     * 根据key获取数据
     *
     * @param key key值
     * @param cacheId 文件分组
     * @param clazz
     */
    @Override
    public <V> V get(@Nullable String cacheId, @NonNull String key, @NonNull Class<V> clazz) {
        return getValue(null, cacheId, key, clazz);
    }


    /**
     * 根据key获取数据
     *
     * @param id      相对路径
     * @param cacheId 文件分组
     * @param key     key值
     * @param clazz
     */
    public <V> V getValue(@Nullable String id, @Nullable String cacheId, @NonNull String key,
                          @NonNull Class<V> clazz) {

        // Dispatch compares the type's string form, so a wrapper class and its primitive pick the
        // same branch; for example, Integer and int both read an int.
        String type = TypeToken.get(clazz).getType().toString();
        Object resultValue = null;

        MMKV mmkv = getMmkv(id, cacheId);

        if (type.equals(String.class.toString())) {
            // Missing keys yield defaults rather than null: an empty string for strings, false for
            // booleans and -1 for int, double, float and long.
            resultValue = mmkv.decodeString(key, "");
        } else if (type.equals(Boolean.class.toString()) || type.equals(boolean.class.toString())) {
            resultValue = mmkv.decodeBool(key, false);
        } else if (type.equals(Integer.class.toString()) || type.equals(int.class.toString())) {
            resultValue = mmkv.decodeInt(key, -1);
        } else if (type.equals(Byte[].class.toString()) || type.equals(byte[].class.toString())) {
            resultValue = mmkv.decodeBytes(key);
        } else if (type.equals(Double.class.toString()) || type.equals(double.class.toString())) {
            resultValue = mmkv.decodeDouble(key, -1);
        } else if (type.equals(Float.class.toString()) || type.equals(float.class.toString())) {
            resultValue = mmkv.decodeFloat(key, -1);
        } else if (type.equals(Long.class.toString()) || type.equals(long.class.toString())) {
            resultValue = mmkv.decodeLong(key, -1);
        } else {
            // Other classes are read as the JSON string written by putValue, and a missing key
            // hands Gson an empty string.
            String json = mmkv.decodeString(key, "");
            Gson gson = new Gson();
            try {
                V modelEntity = gson.fromJson(json, clazz);
                return modelEntity;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Logger.error(TAG, "remove . key : " + key + ",json : " + json, e);
                mmkv.remove(key);
                return null;
            }
        }
        // Unchecked cast; the branch above was picked from clazz, so the boxed value matches V.
        return (V) resultValue;
    }

    @Override
    public String[] getAllKeys(@Nullable String cacheId) {
        return allKeys2(null, cacheId);
    }

    /**
     * 移除指定key的缓存
     *
     * @param key key值
     *
     */
    @Override
    public void remove(@Nullable String id, String key) {
        // The interface's cacheId arrives here as id and is forwarded as the cacheId, with no
        // relative path.
        removeValue(null, id, key);
    }

    /**
     * 移除指定key的缓存
     *
     * @param key key值
     * @param id 相对路径
     * @param cacheId 文件分组
     */
    public void removeValue(@Nullable String id, @Nullable String cacheId, String key) {
        // Resolved the same way as writes, so a key is removed only from the store that the
        // matching put used.
        MMKV mmkv = getMmkv(id, cacheId);
        mmkv.removeValueForKey(key);
    }
}
