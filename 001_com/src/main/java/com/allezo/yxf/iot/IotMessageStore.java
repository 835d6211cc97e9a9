/*
 * Static helpers over the component key-value store, using two namespaces. IOT_LOCAL_OFFLINE_MSG
 * holds cached commands under a caller-chosen key, and IOT_LAST_MSG_BY_NAME holds the latest
 * command per command name, which IotMessageReceiver reads to drop stale messages.
 */
package com.allezo.yxf.iot;

import android.text.TextUtils;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.storage.KeyValueStore;
import com.allezo.yxf.bean.iot.Command;

import java.util.HashSet;
import java.util.Set;

public class IotMessageStore {


    /**
     * Returns the stored values read as strings, or null rather than an empty set when the
     * namespace has no keys. Empty entries found along the way are deleted, and equal strings
     * under different keys become one set entry.
     */
    public static Set<String> getOfflineMsgs() {
        KeyValueStore storage = ComponentHub.getInstance().getDatabase();
        String[] allKeys = storage.getAllKeys("IOT_LOCAL_OFFLINE_MSG");
        if (allKeys == null || allKeys.length == 0) return null;
        Set<String> offlineMsg = new HashSet<>();
        for (String key : allKeys) {
            String json = storage.get("IOT_LOCAL_OFFLINE_MSG", key, String.class);
            if (TextUtils.isEmpty(json)) {
                storage.remove("IOT_LOCAL_OFFLINE_MSG", key);
            } else {
                offlineMsg.add(json);
            }
        }
        return offlineMsg;
    }

    /**
     * 获取缓存命令
     */
    public static Command getOfflineMsg(String msg) {
        KeyValueStore storage = ComponentHub.getInstance().getDatabase();
        return storage.get("IOT_LOCAL_OFFLINE_MSG", msg, Command.class);
    }

    /**
     * 去除缓存命令
     */
    public static void removeOfflineMsg(String msg) {
        KeyValueStore storage = ComponentHub.getInstance().getDatabase();
        storage.remove("IOT_LOCAL_OFFLINE_MSG", msg);
    }

    /**
     * 缓存命令
     */
    public static void saveOfflineMsg(String msg, Command command) {
        KeyValueStore storage = ComponentHub.getInstance().getDatabase();
        storage.put("IOT_LOCAL_OFFLINE_MSG", msg, command);
    }

    /**
     * 记录最后一条命令<br>
     */
    public static void saveLastMsg(String msg, Command command) {
        KeyValueStore storage = ComponentHub.getInstance().getDatabase();
        storage.put("IOT_LAST_MSG_BY_NAME", msg, command);
    }

    /**
     * 获取最近一次命令
     */
    public static Command getLastMsg(String msg) {
        KeyValueStore storage = ComponentHub.getInstance().getDatabase();
        return storage.get("IOT_LAST_MSG_BY_NAME", msg, Command.class);
    }

}
