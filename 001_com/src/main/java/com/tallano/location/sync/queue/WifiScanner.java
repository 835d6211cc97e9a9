/*
 * Contract for a scan source that queues ScoredItem records and passes them to the listener given
 * to setListener. Callers can flush the queue, clear it or remove one entry by timestamp.
 */
package com.tallano.location.sync.queue;

import java.util.Vector;

public interface WifiScanner {
    void setListener(WifiScanListener listener);

    void start();

    void flush();

    void clear();

    boolean removeItem(long timestamp);

    boolean isRunning();

    boolean isPaused();

    boolean hasPending();

    long getRetryInterval();

    Vector<ScoredItem> getItems();

    String getStatus();

    long getLastUploadTime();
}
