/*
 * Pluggable weather source for network fetch, cache read and cache write, each marked to run on a
 * worker thread.
 */
package com.allezo.component_widget.weather;

import androidx.annotation.WorkerThread;

public interface WeatherRequest {
    /**
     * 拉取天气数据的方法
     */
    @WorkerThread
     WeatherInfo getNetWeather();

    /**
     * 获取本地缓存天气的方法
     */
    @WorkerThread
     WeatherInfo getCacheWeather();


    /**
     * 保存天气到的缓存的方法
     */
    @WorkerThread
     void cacheWeather(WeatherInfo weatherInfo);
}
