/*
 * Samples device sensors for one collection window and posts the gathered features as a single
 * track when the window closes. start opens and starts the FeatureSource, records the start time
 * and starts the inherited timer. Each collect call checks whether settings.timeout has passed
 * and, if so, calls stop, which shuts the sensors and uploads once. The running flag makes start
 * and the upload in stop run only once per window.
 */
package com.tallano.location.engine;

import android.content.Context;

import com.tallano.location.core.sensor.FeatureSource;
import com.tallano.location.core.upload.HttpUploadTask;
import com.tallano.location.core.upload.UploadCallback;
import com.tallano.location.toolkit.model.AssetReport;
import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.util.Logger;
import com.tallano.location.util.RequestFactory;

/**
 * Collects sensor data and uploads it as a track; stops itself once the configured timeout has passed.
 */
public class SensorLocationService extends TimedTask implements Collector {

	private FeatureSource sensors;



	private long lastSensorMillis = 0;

	public SensorLocationService(Context context, int fastSamplingSeconds) {
        sensors = new FeatureSource(context,
                fastSamplingSeconds);
	}

	private boolean isSensorStale() {
		// Example: with a timeout of 30000 ms and sampling started at time T, the window is stale
		// from T + 30001 ms on.
		return System.currentTimeMillis() - lastSensorMillis >settings.timeout;
	}

	private void collectSensors() {
		sensors.open();
		sensors.startSampling();
		// The timestamp is taken after sampling begins, so the window is measured from the actual
		// start.
		lastSensorMillis = System.currentTimeMillis();
	}

	@Override
	public void collect() {
		if (isSensorStale()) {
			stop();
		}
	}

	@Override
	public void stop() {
		Logger.log("CC_SERVICE", "stopSensor: ");
		if (sensors != null) {
			sensors.stopSampling();
			sensors.close();
		}
		// Checking running before the flag is cleared means a second stop call does not upload the
		// same features again.
		if (running) {
			upload();
		}
		super.stop();
		running = false;
	}

	@Override
	public void upload() {
		if (sensors != null) {
			AssetReport res = RequestFactory
					.createRequestWithFeatures(config, sensors);
			Logger.log("DATASET", "Sensor: " + res.toJson());
			// An upload is made only when at least one sensor entry exists and the first entry has
			// samples; the samples of later entries are not checked.
			if (res.sensors != null && res.sensors.size() > 0) {
				if (res.sensors.get(0).samples == null ||
                        res.sensors.get(0).samples.size() <= 0) {
					return;
				}
				// The request timeout comes from settings, while the client id and access key come
				// from config; the response is ignored.
				HttpUploadTask uploader = new HttpUploadTask(
                        settings.uploadTimeout, config.clientId,
						"POST",
                        "https://api.tracks.example/location/hub/v1/tracks?access_key="
                                +config.accessKey,
                        res.toJson(), true,
						new UploadCallback() {
							public void onUploadResult(int httpCode,
                                    String errDesc, String httpResult) {
							}
						});
				uploader.execute();
			}
		}
	}

	@Override
	public void releaseScan() {
		stop();
	}

	@Override
	public void start(int fastSamplingSeconds, int slowSamplingSeconds, LocationConfig config) {

		Logger.log("CC_SERVICE",
				"startSensor: ");

		// A call while already running changes nothing, not even the settings.
		if (running)
			return;

		// A null config falls back to a default LocationConfig for the timeout checks, but the
		// original value is still passed to super.start.
		this.settings = (config == null ? new LocationConfig() : config);

		collectSensors();

		super.start(fastSamplingSeconds,slowSamplingSeconds, config);

		running = true;
	}
}
