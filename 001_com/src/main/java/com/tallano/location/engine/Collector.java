package com.tallano.location.engine;

import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.toolkit.model.ReportSettings;

/**
 * Lifecycle shared by the scheduled collectors; ScreenStateMonitor calls start and stop on them
 * when the screen turns on or off.
 */
public interface Collector {
    void start(int period, int delay, LocationConfig settings);

    void setConfig(ReportSettings config);

    void stop();

    boolean isRunning();

    void upload();

    /**
     * Releases scanning resources, such as registered receivers, apart from stop.
     */
    void releaseScan();
}
