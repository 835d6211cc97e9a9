/*
 * Weather report bean whose JSON keys follow Gson's @SerializedName on four fields, while the
 * remaining fields use their own names. It nests a WeatherLocation for the city and keeps an
 * expiration timestamp, which isExpiration checks against the system clock. Each field has a plain
 * getter and setter, and toString prints all of them, including the nested location.
 */
package com.allezo.component.beans.contents;

import com.allezo.component_widget.weather.WeatherLocation;
import com.google.gson.annotations.SerializedName;

/**
 * Desc: 天气预报
 */

public class WeatherInfo implements IContent {

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * The annotation repeats the field name, so it only keeps the key as condition if the field is
     * ever renamed.
     */
    @SerializedName("condition")
    private String condition;
    private String temp;
    private WeatherLocation city;
    @SerializedName("windLevel")
    private String windLevel;
    private String weather;
    private String humidity;
    private String windDir;
    /**
     * The field name starts upper-case; Gson fills it from the weather_curr key, and
     * getWeatherCurr and setWeatherCurr read and write it.
     */
    @SerializedName("weather_curr")
    private String WeatherCurr;
    private String updatetime;
    @SerializedName("weather_icon")
    private String weatherIcon;
    /**
     * Compared with System.currentTimeMillis, so it has to be epoch milliseconds; the default 0
     * counts as already expired.
     */
    private long expiration;

    public WeatherLocation getCity() {
        return city;
    }

    public String getHumidity() {
        return humidity;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getTemp() {
        return temp;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherCurr() {
        return WeatherCurr;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public String getWindDir() {
        return windDir;
    }

    public String getWindLevel() {
        return windLevel;
    }

    /**
     * Strict comparison: with expiration set to now plus 60000 this is false for the next minute,
     * still false at that exact millisecond, and true afterwards. An unset 0 is true for any
     * current clock reading.
     */
    public boolean isExpiration() {
        return System.currentTimeMillis() > expiration;
    }

    public void setCity(WeatherLocation city) {
        this.city = city;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeatherCurr(String weatherCurr) {
        WeatherCurr = weatherCurr;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setWindDir(String windDir) {
        this.windDir = windDir;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    @Override
    public String toString() {
        return "WeatherInfo{" +
                "condition='" + condition + '\'' +
                ", temp='" + temp + '\'' +
                ", city=" + city +
                ", windLevel='" + windLevel + '\'' +
                ", weather='" + weather + '\'' +
                ", humidity='" + humidity + '\'' +
                ", windDir='" + windDir + '\'' +
                ", WeatherCurr='" + WeatherCurr + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", weatherIcon='" + weatherIcon + '\'' +
                ", expiration=" + expiration +
                '}';
    }
}
