package com.allezo.component_dispatch_sync.v2;

import android.app.Application;

import com.allezo.component_dispatch.SlotController;
import com.allezo.component_dispatch_sync.NetTimeSource;

/**
 * Synchronised-play controller: the time source, the sync play mode and the device endpoint.
 */
public interface DispatchSyncController {

    NetTimeSource getConfig();

    SlotController getDispatcher();

    void setEndpoint(String uuid);

    void init(Application application, NetTimeSource timeProvider);

    void start();

    void stop();
}
