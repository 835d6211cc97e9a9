/*
 * Stores each location report in a LocalStore and uploads the batches the store hands back through
 * TrackUploader, then deletes or updates the stored records according to the HTTP result. The
 * constructor registers this object as the store's listener, which is how batches reach onResult.
 * restart, keepAlive and stop only forward to the store's flush and close calls. The uploading
 * flag allows one batch upload at a time. Every method swallows all throwables, so if construction
 * fails, later calls fail silently.
 */
package com.tallano.location.engine;

import android.content.Context;

import com.tallano.location.core.storage.LocationDbHelper;
import com.tallano.location.core.upload.HttpUploadTask;
import com.tallano.location.core.upload.UploadCallback;
import com.tallano.location.toolkit.model.AssetReport;
import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.toolkit.model.PlaceResult;
import com.tallano.location.toolkit.model.ReportSettings;
import com.tallano.location.toolkit.model.SensorSnapshot;
import com.tallano.location.util.LocationMessenger;
import com.tallano.location.util.NetworkUtils;

import java.util.List;

public class BatchLocationService implements ResultListener, LocationCallback {

	private Context context;


	private TrackUploader uploader;

	private LocalStore engine;

	private LocationConfig config;

    /**
     * Set just before a batch upload starts and cleared at the end of its callback, so onResult
     * ignores any batch offered while an upload is still waiting for its result.
     */
    private boolean uploading = false;

	public BatchLocationService(Context ctx, LocationConfig params,
                                ReportSettings fingerprintListener) {
		try {
			this.config = params;
			this.context = ctx;
			engine = new LocalStore(context,
                    params, fingerprintListener);
			uploader = new TrackUploader(params,
                    fingerprintListener);
			// This registration is what lets the store call back into onResult with a request
			// string and the records it covers.
			engine.setListener(this);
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
	public void stop() {
		try {
			engine.close();
		} catch (Throwable t) {
		}
	}

	@Override
	public void report(final AssetReport request) {
		try {
			boolean status = engine.writeResult(request);
			// When the store does not accept the report, the report is sent at once with a null
			// callback, so its HTTP result is never examined, and the helper's static resetCount
			// is set back to zero.
			if (!status) {
				uploader.upload(request.toJson(), null);
				LocationDbHelper.resetCount = 0;
			}
			// Called after every report, whether or not the write succeeded.
			engine.flushIfFull();
			// The acknowledgement carries the real request id only when returnRequestId is set;
			// otherwise it carries an empty string.
			LocationMessenger.getInstance().sendLocation(
                    new PlaceResult(config.returnRequestId ? request.requestId : ""));
		} catch (Throwable t) {
		}
	}

	@Override
	public void onResult(final String req, final List<SensorSnapshot> pending) {
		try {
			if (NetworkUtils.isOnline(context)) {
				if(!uploading){
                    uploading = true;
                    uploader.upload(req, new UploadCallback() {
                        public void onUploadResult(int httpCode,
                                                   String errDesc, String httpResult) {
                            // Success and code 429 both remove the sent records, code 1009 only
                            // bumps their retry counts, and any other code leaves them untouched;
                            // every failure code is forwarded as an error.
                            if (HttpUploadTask.isSuccessCode(httpCode)) {
                                engine.deleteRecords(pending);
                            } else if(httpCode == 429){
                                engine.deleteRecords(pending);
                                LocationMessenger.getInstance().sendError(httpCode);
                            } else if (httpCode == 1009) {
                                engine.updateRetryCounts(pending);
                                LocationMessenger.getInstance().sendError(httpCode);
                            } else {
                                LocationMessenger.getInstance().sendError(httpCode);
                            }
                            // Reached on every branch, so the next batch can be uploaded once this
                            // result arrives.
                            uploading = false;
                        }
                    });
				}
			} else {
                // Offline batches are not deleted here; only error 2001 is sent.
                LocationMessenger.getInstance().sendError(2001);
			}
		} catch (Throwable t) {
		}
	}
}
