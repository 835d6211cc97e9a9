package com.tallano.location.engine;

import android.content.Context;
import android.text.TextUtils;

import com.tallano.location.cell.CellInfoProvider;
import com.tallano.location.cell.CellScanner;
import com.tallano.location.core.upload.HttpUploadTask;
import com.tallano.location.core.upload.UploadCallback;
import com.tallano.location.util.DeviceIdProvider;
import com.tallano.location.util.LocationCache;
import com.tallano.location.util.Logger;
import com.tallano.location.util.RequestFactory;
import com.tallano.location.util.ResponseHandler;
import com.tallano.location.toolkit.model.AssetReport;
import com.tallano.location.toolkit.model.CellRecord;
import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.toolkit.model.PositionReport;

import java.util.List;

public class FastLocationRequester {
    private LocationConfig settings = new LocationConfig();
    private Context context;

    /**
     * Turns on every collection source for this standalone request.
     */
    public FastLocationRequester(Context ctx) {
        settings.collectCell = true;
        settings.collectWifi = true;
        settings.collectGnss = true;
        settings.collectSensors = true;
        this.context = ctx;
    }

    public void requestFastLocation(Context context) {
        try {
            // Skips the network request while a cached location exists.
            if (LocationCache.loadCachedLocation(context) != null)
                return;
            CellInfoProvider provider = new CellInfoProvider(context);
            List<CellRecord> cells = CellScanner.scanCells(provider);
            // Returns early when no cells are found, since the request is built from cell data
            // only.
            if (cells == null || cells.size() <= 0) {
                return;
            }
            final AssetReport report = RequestFactory.createRequestForContext(context, new PositionReport(null, null, cells, settings.locationMode, "", false));
            Logger.printLong("DATASET", "fastLocation: " + report.toJsonString());

            String url = settings.serverUrl;
            HttpUploadTask uploadTask = new HttpUploadTask(url, "", "POST", buildUrl("https://api.tracker.example/location/hub/v1/tracks?access_key="), report.toJsonString(), true, new UploadCallback() {
                @Override
                public void onUploadResult(int code, String message, String response) {
                    // The response is handled only on HTTP 200 with a non-empty message.
                    if (code == 200 && !TextUtils.isEmpty(message)) {
                        ResponseHandler.releaseResponse(response, settings, report, context);
                    }
                }
            });
            uploadTask.send();
        } catch (Throwable ignored) {
        }
    }


    private String buildUrl(String url) {
        // The field mask limits the response to address, position and place.
        return url
                + getAccessKey()
                + "&field_mask=location{address,position,place}";
    }


    private String getAccessKey() {
        return DeviceIdProvider.getAccessKey(context);
    }
}
