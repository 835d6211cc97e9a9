package com.tallano.location;

// Stand-in for the location SDK client that app.location.core.WayzLocationProvider calls (absent; the names are
// the obfuscated ones the caller uses): only the members it calls; see b.

/** One fix. */
public class WzLocation {
    private final double latitude;
    private final double longitude;
    private final String city;

    WzLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city, null when not known. */
    public String e() {
        return city;
    }
}
