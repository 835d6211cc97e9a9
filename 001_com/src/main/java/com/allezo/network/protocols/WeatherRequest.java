/*
 * Weather request whose body is created in its constructor, with its own action path and cache
 * name.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

/**
 * 
 * 天气 请求
 *
 */

public class WeatherRequest extends ESRequest<WeatherRequestPackage> {

	/**
	 * Creates the body here, so a new request already carries a WeatherRequestPackage before any
	 * caller sets fields on it.
	 */
	public WeatherRequest() {
		setRequestBody(new WeatherRequestPackage());
	}
	
	@Override
	public String actionParam() {
		return "/weather.shtm?";
	}

	/**
	 * Returns a fixed cache name for this request type.
	 */
	@Override
	public String getCacheName() {
		return "weather_cache";
	}

}
