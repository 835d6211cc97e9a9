/*
 * Source of location fixes: set a callback, then start to receive fixes as longitude, latitude and
 * city, and stop to end them.
 */
package app.location.core;

import android.Manifest;

import androidx.annotation.RequiresPermission;

public interface LocationProvider {

    void setCallback(LocationCallback callback);
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void start();
    void stop();

    public interface LocationCallback {
        void onLocation(double log, double lat, String city);
    }
}
