package com.tallano.location.engine;

import com.tallano.location.core.upload.HttpUploadTask;
import com.tallano.location.core.upload.UploadCallback;
import com.tallano.location.util.NetworkUtils;
import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.toolkit.model.ReportSettings;

class TrackUploader {
    private LocationConfig settings;
    private ReportSettings config;

    TrackUploader(LocationConfig settings, ReportSettings config) {
        this.settings = settings;
        this.config = config;
    }

    /**
     * Failures while building or sending are swallowed; the callback is the only way a caller
     * learns the result.
     */
    void upload(String payload, UploadCallback callback) {
        try {
            String url = settings.serverUrl;
            String urlString = NetworkUtils.appendFieldMask("https://api.tracker.example/location/hub/v1/tracks?access_key=" + config.accessKey, settings, config);
            HttpUploadTask uploadTask = new HttpUploadTask(url, "", "POST", urlString, payload, true, callback);
            uploadTask.send();
        } catch (Throwable ignored) {
        }
    }
}
