package com.tallano.location.core.upload;

public interface UploadCallback {
    /**
     * responseCode is 1009 when no HTTP response was read. response is null on any failure.
     */
    void onUploadResult(int responseCode, String responseMessage, String response);
}
