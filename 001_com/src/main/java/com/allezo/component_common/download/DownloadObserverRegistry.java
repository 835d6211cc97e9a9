/*
 * Eagerly created singleton holding at most one progress observer. Each set replaces the previous
 * one, and getListener returns null until one is set. Observers supply a key and receive timed
 * key-value reports.
 */
package com.allezo.component_common.download;

public class DownloadObserverRegistry {
    private static final DownloadObserverRegistry instance = new DownloadObserverRegistry();

    private DownloadObserverRegistry() {}

    public static DownloadObserverRegistry getInstance() {
        return instance;
    }

    private ProgressObserver listener;

    public void setListener(ProgressObserver listener) {
        this.listener = listener;
    }

    public ProgressObserver getListener() {
        return listener;
    }

    public interface ProgressObserver {
        String getKey();

        void onReport(String key, String value, long time);
    }
}
