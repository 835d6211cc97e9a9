/*
 * A plain Gson target for a weather lookup, holding location, temperature, wind, humidity, weather
 * text and a weather picture, all as strings with getters and setters.
 */
package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

public class WeatherResponse {
    /**
     * Unannotated fields such as city and temperature match JSON keys of the same name.
     * temperature is a String, so no number parsing happens in this class.
     */
    private String city;
    private String temperature;

    private String province;
    /**
     * Hyphenated JSON keys map onto camel-case fields: "wind-power", "wind-direction",
     * "weather-pic" and "temperature-time".
     */
    @SerializedName("wind-power")
    private String windPower;

    @SerializedName("wind-direction")
    private String windDirection;

    private String weather;

    @SerializedName("weather-pic")
    private String weatherPic;

    @SerializedName("temperature-time")
    private String temperatureTime;

    /**
     * Kept as text like the other values, so callers that need a number must parse it themselves.
     */
    private String humidity;

    /**
     * Any field missing from the JSON stays null, so any getter here can return null.
     */
    private String country;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getProvince() {
        return province;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTemperatureTime() {
        return temperatureTime;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherPic() {
        return weatherPic;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureTime(String temperatureTime) {
        this.temperatureTime = temperatureTime;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeatherPic(String weatherPic) {
        this.weatherPic = weatherPic;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }
}
