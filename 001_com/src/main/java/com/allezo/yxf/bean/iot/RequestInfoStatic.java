/*
 * Device report part that stays fixed: the OS release and build display strings from
 * android.os.Build, plus a longitude and latitude.
 */
package com.allezo.yxf.bean.iot;

import android.os.Build;

public class RequestInfoStatic extends RequestInfo {

    /**
     * Read from Build when each instance is created, before the constructor body runs; there are
     * no setters, but the fields are public.
     */
    public String systemVersion = Build.VERSION.RELEASE;
    public String firwareVersion = Build.DISPLAY;
    private double longitude;
    private double latitude;

    public RequestInfoStatic(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getFirwareVersion() {
        return firwareVersion;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
