package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Weather query: the device uuid and either a city name or a latitude/longitude pair, plus the
 * reply language ("zh" or "en").
 */
public class WeatherRequest {
    @SerializedName("device-uuid")
    private String deviceUuid;
    private String city;
    private String lat;
    private String lng;
    private String language;

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
