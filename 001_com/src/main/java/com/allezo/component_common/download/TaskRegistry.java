/*
 * Singleton map from a download URL to its cancelable xUtils task, so a running download can be
 * found or cancelled by URL. Every method ignores a null URL.
 */
package com.allezo.component_common.download;

import java.util.concurrent.ConcurrentHashMap;

import org.xutils.common.Callback;

public class TaskRegistry {
    private static final TaskRegistry instance = new TaskRegistry();
    final ConcurrentHashMap<String, Callback.Cancelable> tasks = new ConcurrentHashMap<>();

    private TaskRegistry() {}

    public static TaskRegistry getInstance() {
        return instance;
    }

    public boolean contains(String url) {
        if (url == null) return false;
        return tasks.containsKey(url);
    }

    public void remove(String url) {
        if (url == null) return;
        tasks.remove(url);
    }

    public void cancel(String url) {
        if (url == null) return;
        if (tasks.containsKey(url)) {
            Callback.Cancelable cancelable = tasks.get(url);
            // Guards against another thread removing the entry between containsKey and get.
            if (cancelable == null) return;
            cancelable.cancel();
            tasks.remove(url);
        }
    }

    public void register(String url, Callback.Cancelable task) {
        if (url == null) return;
        // Registering the same URL again replaces the earlier task without cancelling it.
        tasks.put(url, task);
    }
}
