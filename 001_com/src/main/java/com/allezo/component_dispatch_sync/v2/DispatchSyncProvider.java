package com.allezo.component_dispatch_sync.v2;

import com.allezo.component_dispatch_sync.TimeSyncManager;

/**
 * Hands out the synchronised-play controller.
 */
public final class DispatchSyncProvider {

    public static DispatchSyncController getController() {
        return TimeSyncManager.getInstance();
    }
}
