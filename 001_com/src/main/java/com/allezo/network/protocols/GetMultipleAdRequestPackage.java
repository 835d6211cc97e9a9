/*
 * Adds a "screen-number" key to the ad-list body; GetMultipleAdRequest copies it out in
 * setRequestBody to name its cache.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

public class GetMultipleAdRequestPackage extends GetAdRequestPackage {

    @SerializedName("screen-number")
    private int screenNumber;

    public int getScreenNumber() {
        return screenNumber;
    }

    public void setScreenNumber(int screenNumber) {
        this.screenNumber = screenNumber;
    }
}
