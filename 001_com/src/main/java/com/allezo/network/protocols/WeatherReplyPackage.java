/*
 * Payload type that WeatherReply carries through ESReply: a flat set of string fields for city,
 * country, province, humidity, temperature and its time, weather text and picture, and wind
 * direction and power. Hyphenated JSON keys are mapped through @SerializedName, and the other
 * fields bind by their own names. Every value is a string, so numbers such as temperature or wind
 * power are left for callers to parse. Unlike the request packages, it does not extend
 * PackageBase.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

public class WeatherReplyPackage {
	private String city;
	private String country;
	private String humidity;
	private String province;
	private String temperature;
	/**
	 * temperatureTime, weatherPic, windDirection and windPower are the only fields whose JSON keys
	 * differ from their names.
	 */
	@SerializedName("temperature-time")
	private String temperatureTime;
	private String weather;
	@SerializedName("weather-pic")
	private String weatherPic;
	@SerializedName("wind-direction")
	private String windDirection;
	@SerializedName("wind-power")
	private String windPower;

	public WeatherReplyPackage() {

	}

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
