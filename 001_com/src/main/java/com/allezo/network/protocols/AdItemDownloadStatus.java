/*
 * Pairs an ad id, sent under the key ad-id, with an int download status; it forms one entry in the
 * status list of AdDownloadStatusRequestPackage.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

public class AdItemDownloadStatus {

    @SerializedName("ad-id")
    private int adId;
    private int status;

    public int getAdId() {
        return adId;
    }

    public int getStatus() {
        return status;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
