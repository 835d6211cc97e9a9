/*
 * Package-private, eagerly created singleton that stores the effective duration for weather data
 * and the WeatherRequest to use. It only stores and returns them, with no validation; they start
 * as 0 and null.
 */
package com.allezo.component_widget.weather;

/**
 * 天气管理类
 */
 class WeatherManager {
    private static final WeatherManager mWeatherManager = new WeatherManager();
    private int effectiveDuration;
    private WeatherRequest weatherRequest;

    private WeatherManager() {

    }

    public static WeatherManager getInstance() {
        return mWeatherManager;
    }

    public int getEffectiveDuration() {
        return effectiveDuration;
    }

    public void setEffectiveDuration(int effectiveDuration) {
        this.effectiveDuration = effectiveDuration;
    }

    public WeatherRequest getWeatherRequest() {
        return weatherRequest;
    }

    public void setWeatherRequest(WeatherRequest weatherRequest) {
        this.weatherRequest = weatherRequest;
    }
}
