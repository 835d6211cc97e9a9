/*
 * Callback that receives a batch of ScoredItem records once they are ready.
 */
package com.tallano.location.sync.queue;

import java.util.Vector;

public interface WifiScanListener {
    void onItemsReady(Vector<ScoredItem> vector);
}
