/*
 * Background job that refreshes weather only when the cached copy is stale, using the request and
 * effective duration held in the WeatherManager singleton.
 */
package com.allezo.component_widget.weather;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allezo.component_widget.v2.ComponentManager;

import java.util.Calendar;

import app.log.Logger;

public class WeatherWorker extends Worker {


    public WeatherWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        WeatherManager wm = WeatherManager.getInstance();
        WeatherRequest weatherRequest = wm.getWeatherRequest();
        if (weatherRequest == null) {
            Logger.error("weatherRequest == null");
            return Result.failure();
        }
        WeatherInfo weatherInfo = weatherRequest.getCacheWeather();
        // Effective duration in hours, added to the cache timestamp below.
        int hour = wm.getEffectiveDuration();
        if (weatherInfo != null) {
            long res = weatherInfo.getResponseTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(res);
            // Example: cached at 08:00 with duration 2 is fresh until 10:00, so a run at 09:30
            // succeeds without a network call.
            calendar.add(Calendar.HOUR_OF_DAY, hour);
            if (ComponentManager.getInstance().getAssist().currentNetTimeMillis() < calendar.getTimeInMillis()) {
                Logger.debug("cache weather : " + weatherInfo);
                return Result.success();
            }
        }
        weatherInfo = weatherRequest.getNetWeather();
        if (weatherInfo == null) {
            Logger.error("getNetWeather,weatherInfo == null");
            // Retry lets WorkManager back off and run the job again instead of recording failure.
            return Result.retry();
        }
        // Stamped with the same network clock used in the freshness check above.
        weatherInfo.setResponseTimeMillis(ComponentManager.getInstance().getAssist().currentNetTimeMillis());
        weatherRequest.cacheWeather(weatherInfo);
        Logger.debug("net weather : " + weatherInfo);
        return Result.success();

    }
}
