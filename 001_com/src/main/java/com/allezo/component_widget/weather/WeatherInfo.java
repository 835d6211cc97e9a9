/*
 * Serializable bean for one weather reading, with a getter and setter per field and a toString for
 * logging. Every value is a string as delivered, except the city location and the response time.
 * WeatherLayout reads the city name, weather text, icon URL, wind direction and temperature from
 * it.
 */
package com.allezo.component_widget.weather;

import java.io.Serializable;

/**
 * 天气实况信息
 * 上海市天气预报或实况:
 * "WeatherCurr": "阴转多云",
 *
 * "humidity": "31%",
 * "windDir": "南风",
 * "temp": "26℃",
 * "windLevel": "2级",
 * "condition": "阴转多云",
 * "city": {
 * "proid": "11",
 * "cityid": "01",
 * "disid": "00",
 * "name": "市辖区"
 * }
 */
public class WeatherInfo implements Serializable {
    private String weather_curr;
    /**
     * When non-empty, WeatherLayout loads this as a URL for the weather item's icon; when empty,
     * that icon is set from resource 0 and stays blank.
     */
    private String weather_icon;
    private String updatetime;
    private String humidity;
    private String windDir;
    /**
     * WeatherLayout appends ℃ when showing this and skips the temperature item when it is null.
     */
    private String temp;
    private String windLevel;
    private String condition;
    /**
     * When null, WeatherLayout logs a warning and leaves out the city item.
     */
    private WeatherLocation city;

    /**
     * This field, not weather_curr or condition, is the text WeatherLayout shows for the weather
     * item.
     */
    private String weather;

    /**
     * 响应耗时
     */
    private long responseTimeMillis;

    public WeatherLocation getCity() {
        return this.city;
    }

    public void setCity(WeatherLocation city) {
        this.city = city;
    }

    public String getCondition() {
        return this.condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getTemp() {
        return this.temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getWindLevel() {
        return this.windLevel;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    public String getWeather() {
        return this.weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getHumidity() {
        return this.humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getWindDir() {
        return this.windDir;
    }

    public void setWindDir(String windDir) {
        this.windDir = windDir;
    }

    public void setWeather_curr(String weather_curr) {
        this.weather_curr = weather_curr;
    }

    public String getWeather_curr() {
        return weather_curr;
    }

    public void setWeather_icon(String weather_icon) {
        this.weather_icon = weather_icon;
    }

    public String getWeather_icon() {
        return weather_icon;
    }

    public String getUpdatetime() {
        return this.updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public long getResponseTimeMillis() {
        return responseTimeMillis;
    }

    public void setResponseTimeMillis(long responseTimeMillis) {
        this.responseTimeMillis = responseTimeMillis;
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
                ", WeatherCurr='" + weather_curr + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", weatherIcon='" + weather_icon +
                '}';
    }
}
