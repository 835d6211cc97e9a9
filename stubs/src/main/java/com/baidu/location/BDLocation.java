package com.baidu.location;

// Stand-in for the Baidu location SDK (not served): only the members BaiduLocationProvider calls; see LocationClient.

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    // The SDK reports 4.9E-324 (Double.MIN_VALUE) for both when it has no fix.
    private final double latitude;
    private final double longitude;
    private final String city;

    BDLocation(int locType, double latitude, double longitude, String city) {
        this.locType = locType;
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

    public String getCity() {
        return city;
    }

    /** 61 GPS fix, 161 network fix, 62 no fix could be had. */
    public int getLocType() {
        return locType;
    }
}
