/*
 * Request payload, built on PackageBase, that lists the download state of each ad under the JSON
 * key status-data.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdDownloadStatusRequestPackage extends PackageBase {

    @SerializedName("status-data")
    private List<AdItemDownloadStatus> statusDatas;

    /**
     * Starts with an empty ArrayList so callers can add entries right away. setStatusDatas can
     * still replace the list, including with null.
     */
    public AdDownloadStatusRequestPackage() {
        setStatusDatas(new ArrayList<AdItemDownloadStatus>());
    }

    public List<AdItemDownloadStatus> getStatusDatas() {
        return statusDatas;
    }

    public void setStatusDatas(List<AdItemDownloadStatus> statusDatas) {
        this.statusDatas = statusDatas;
    }
}
