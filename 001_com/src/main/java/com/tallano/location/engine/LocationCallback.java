/*
 * Receives each assembled location report and the stop, restart and keep-alive calls of a location
 * service.
 */
package com.tallano.location.engine;

import com.tallano.location.toolkit.model.AssetReport;

public interface LocationCallback {

	void report(final AssetReport request);

	void stop();

    void restart();

    void keepAlive();
}
