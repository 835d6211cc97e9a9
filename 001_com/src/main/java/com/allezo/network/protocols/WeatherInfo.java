/*
 * Holds the weather for one place as bound from JSON: a nested WeatherLocation for the place plus
 * string fields for condition, humidity, temperature, update time, description, current state,
 * icon path, wind direction and wind level. Every reading is kept as a string, so callers parse
 * numbers such as temperature or wind level themselves. The class only stores values, with plain
 * getters and setters.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

/**
 * 天气相关信息
 *
 */
public class WeatherInfo {
	/**
	 * 地域
	 */
	private WeatherLocation city;
	/**
	 * 当前的天气判断：晴、阴、雨、雪
	 */
	@SerializedName("condition")
	private String condition;
	/**
	 * 湿度
	 */
	private String humidity;
	/**
	 * 当前的气温
	 */
	private String temp;
	/**
	 * 天气更新时间，精确到小时
	 */
	private String updatetime;
	/**
	 * 天气描述
	 */
	private String weather;
	/**
	 * 当前的天气状况（包括晴雨雪阴、风向、风速级）
	 */
	@SerializedName("weather_curr")
	private String WeatherCurr;
	/**
	 * 天气图标的url后半部分地址
	 */
	@SerializedName("weather_icon")
	private String weatherIcon;
	/**
	 * 风向
	 */
	private String windDir;
	/**
	 * 风级：1-5微风，6-7疾风暴雪，8+大风暴雪
	 */
	@SerializedName("windLevel")
	private String windLevel;
	
	public WeatherInfo() {
		
	}

	public WeatherLocation getCity() {
		return city;
	}

	public String getCondition() {
		return condition;
	}

	public String getHumidity() {
		return humidity;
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

	/**
	 * The backing field is named WeatherCurr with a capital letter, but it binds to the JSON key
	 * weather_curr through its annotation.
	 */
	public String getWeatherCurr() {
		return WeatherCurr;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	/**
	 * windDir has no annotation, so it binds to a JSON key named windDir.
	 */
	public String getWindDir() {
		return windDir;
	}

	public String getWindLevel() {
		return windLevel;
	}

	public void setCity(WeatherLocation city) {
		this.city = city;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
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
		// Assigns without this. It still reaches the field because the parameter name differs from
		// the field's by the case of its first letter.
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
	
	

}
