/*
 * Sends each location report straight to the server while the device is online, and falls back to
 * the LocalStore when the upload fails or there is no network. A 200 response is passed to
 * ResponseHandler. Any other response stores the report and sends the code as an error. When
 * offline, it can publish the raw GNSS fix as a result instead of an error, depending on config.
 * Unlike BatchLocationService it never calls setListener on the store. restart, keepAlive and stop
 * only forward to the store.
 */
package com.tallano.location.engine;

import android.content.Context;

import com.tallano.location.core.upload.UploadCallback;
import com.tallano.location.toolkit.model.AssetReport;
import com.tallano.location.toolkit.model.GeoPoint;
import com.tallano.location.toolkit.model.GeoPoint2;
import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.toolkit.model.LocationInfo;
import com.tallano.location.toolkit.model.PlaceResult;
import com.tallano.location.toolkit.model.ReportSettings;
import com.tallano.location.util.CoordinateTransform;
import com.tallano.location.util.LocationMessenger;
import com.tallano.location.util.NetworkUtils;
import com.tallano.location.util.ResponseHandler;

public class OnlineLocationService implements LocationCallback {

	private Context context;

	private TrackUploader uploader;

	private LocalStore engine;

	private LocationConfig config;

	public OnlineLocationService(Context ctx, LocationConfig params, ReportSettings fingerprintListener) {
		try {
            this.context = ctx;
            this.config = params;
            engine = new LocalStore(context,
                    params, fingerprintListener);
			uploader = new TrackUploader(params,
                    fingerprintListener);
		} catch (Throwable t) {
		}
	}
	@Override
	public void stop() {
		try {
			engine.close();
		} catch (Throwable t) {
		}
	}

    @Override
    public void restart() {
        try {
            engine.flush();
        } catch (Throwable t) {
        }
    }

    @Override
    public void keepAlive() {
        try {
            engine.flushIfAllowed();
        } catch (Throwable t) {
        }
    }

	@Override
	public void report(final AssetReport request) {
		try {
			if (NetworkUtils.isOnline(context)) {
				// The upload runs asynchronously; the callback below decides whether the report
				// ends up stored.
				uploader.upload(request.toJson(),
                        new UploadCallback() {
							public void onUploadResult(int httpCode,
									String errDesc, String httpResult) {
								// Only exactly 200 counts as success here; other 2xx codes take
								// the store-and-error branch.
								if (httpCode == 200) {
									ResponseHandler.handleResponse(
											httpResult, config, request,
                                            context);
								} else {
									engine.writeResult(request);
                                    LocationMessenger.getInstance().sendError(httpCode);
								}
							}
						});
				// Called right after the upload is started, not after its result, so it never
				// depends on the outcome of this report.
				engine.flushIfFull();
			} else {
				// The report is always stored when offline, even if a GNSS result is published
				// below.
				engine.writeResult(request);
                // The offline GNSS fallback needs networkOnly and cacheOnly both off, gnssFallback
                // on, and a GNSS fix present in the request; otherwise error 2001 is sent.
                if(!config.networkOnly && config.gnssFallback && !config.cacheOnly && request != null && request.location != null && request.location.gnss != null){
                    PlaceResult result = new PlaceResult(request.requestId);
                    result.locationInfo = new LocationInfo();
                    result.locationInfo.position = new GeoPoint2();
                    result.locationInfo.position.point = new GeoPoint();
                    // offsetCoordinate takes longitude then latitude and returns them in the same
                    // order, so index 0 is longitude and index 1 is latitude.
                    Double[] loc = CoordinateTransform.offsetCoordinate(
                            request.location.gnss.point.longitude,
                            request.location.gnss.point.latitude);
                    result.locationInfo.position.point.latitude = loc[1];
                    result.locationInfo.position.point.longitude = loc[0];
                    result.locationInfo.position.accuracy = request.location.gnss.accuracy;
                    result.locationInfo.position.speed = request.location.gnss.speed;
                    LocationMessenger.getInstance().sendLocation(result);
                }else{
                    LocationMessenger.getInstance().sendError(2001);
                }
			}
		} catch (Throwable t) {
		}
	}
}
