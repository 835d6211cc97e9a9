/*
 * Holds the place part of a weather reply: a numeric city id plus country, city, province and time
 * zone names, bound from JSON by Gson. It only stores values, and its accessors for the province
 * are named getpName and setpName.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

/**
 * 天气地理位置信息
 *
 */
public class WeatherLocation {
	/**
	 * 城市代码，仅限中华人民共和国
	 */
	@SerializedName("cityId")
	private int cityId;
	/**
	 * 国家名
	 */
	@SerializedName("counname")
	private String CounName;
	/**
	 * 城市名
	 */
	private String name;
	/**
	 * 时区
	 */
	@SerializedName("timezone")
	private String timeZone;
	/**
	 * 省名
	 */
	@SerializedName("pname")
	private String pName;
	
	public WeatherLocation() {
		
	}

	public int getCityId() {
		return cityId;
	}

	public String getCounName() {
		return CounName;
	}

	public String getName() {
		return name;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getpName() {
		return pName;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCounName(String counName) {
		CounName = counName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}
	

}
