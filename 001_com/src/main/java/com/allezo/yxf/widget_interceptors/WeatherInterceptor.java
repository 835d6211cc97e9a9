/*
 * Supplies the weather widget with both its styling and its data. onInterceptorContent builds only
 * font settings from an AdComponent. WeatherRequestImpl gives the widget a cache backed by
 * CacheManager. It also provides a blocking network fetch that sends the device UUID, last known
 * location and language to the weather endpoint. toWeatherInfo maps the server response onto the
 * widget's WeatherInfo model.
 */
package com.allezo.yxf.widget_interceptors;

import android.content.Context;
import android.text.TextUtils;

import com.allezo.component_widget.v2.FontContent;
import com.allezo.component_widget.weather.WeatherContent;
import com.allezo.component_widget.weather.WeatherInfo;
import com.allezo.component_widget.weather.WeatherLocation;
import com.allezo.component_widget.weather.WeatherRequest;
import com.allezo.component_widget.weather.WeatherWidgetGenerateInterceptor;
import com.allezo.yxf.bean.Result;
import com.allezo.yxf.bean.WeatherResponse;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.bootstrap.YxfNet;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.ColorParser;
import com.google.gson.reflect.TypeToken;

import app.log.Logger;
import app.location.core.LocationManager2;
import app.location.core.PointD;

import java.util.Locale;

public class WeatherInterceptor extends WeatherWidgetGenerateInterceptor {
    public WeatherInterceptor(Context context, int screenId, int templateId, WeatherRequest request) {
        super(context, screenId, templateId, request);
    }

    @Override
    public WeatherContent onInterceptorContent(Object destum) {
        if (destum instanceof AdComponent) {
            FontContent fontContent = new FontContent();
            AdComponent textContent = (AdComponent) destum;
            fontContent.text = textContent.getElement();
            fontContent.fontColor = ColorParser.parseColor(textContent.getFontColor());
            fontContent.fontSize = (int) textContent.getFontSize();
            fontContent.backgroundColor = ColorParser.parseColor(textContent.getBackground());
            // No weather data is attached here; the first argument is null and only the font
            // settings are set.
            WeatherContent weatherContent = new WeatherContent(null, fontContent);
            return weatherContent;
        }
        return null;
    }

    /**
     * Implements the widget's weather source: a cached WeatherInfo stored under its class, and a
     * synchronous fetch from the network.
     */
    public static class WeatherRequestImpl implements WeatherRequest {

        private final Context context;

        public WeatherRequestImpl(Context context) {
            this.context = context;
        }

        @Override
        public void cacheWeather(WeatherInfo weatherInfo) {
            CacheManager.getInstance().saveByClass(WeatherInfo.class, weatherInfo);
        }

        @Override
        public WeatherInfo getCacheWeather() {
            return CacheManager.getInstance().getByClass(WeatherInfo.class);
        }

        @Override
        public WeatherInfo getNetWeather() {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            // Any language code ending in "zh" requests Chinese, and every other code, or none,
            // requests English; "zh" gives zh and "fr" gives en.
            boolean isZh = !TextUtils.isEmpty(language) && language.endsWith("zh");
            com.allezo.yxf.bean.WeatherRequest request = new com.allezo.yxf.bean.WeatherRequest();
            String deviceUuid = DeviceStore.getInstance().getUuid();
            request.setDeviceUuid(deviceUuid);
            PointD lastPoint = LocationManager2.getInstance().getLastPoint();
            if (lastPoint != null) {
                // The city is sent whenever a last point exists, even when its coordinates are
                // not.
                request.setCity(lastPoint.city);
                double y = lastPoint.y;
                double x = lastPoint.x;
                // A value of -1 in either coordinate is treated as no fix, and then neither
                // coordinate is sent.
                if (-1 != y && -1 != x) {
                    // y is sent as the latitude and x as the longitude.
                    request.setLat(String.valueOf(y));
                    request.setLng(String.valueOf(x));
                }
            }
            request.setLanguage(isZh ? "zh" : "en");
            try {
                WeatherResponse weatherResponse = YxfNet.requestSync(YxfNet.YxfUrl.WEATHER, request, new TypeToken<Result<WeatherResponse>>() {
                }.getType());
                return weatherResponse == null ? null : toWeatherInfo(weatherResponse);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn("Weather Exception", e);
                return null;
            }
        }
    }

    /**
     * Copies the country, province and city into a WeatherLocation, and the remaining fields into
     * the WeatherInfo. The response's weather text fills both the condition and the weather.
     */
    static WeatherInfo toWeatherInfo(WeatherResponse weatherResponse) {
        WeatherLocation weatherLocation = new WeatherLocation();
        weatherLocation.setCounname(weatherResponse.getCountry());
        weatherLocation.setName(weatherResponse.getCity());
        weatherLocation.setPname(weatherResponse.getProvince());
        WeatherInfo info = new WeatherInfo();
        info.setCity(weatherLocation);
        info.setCondition(weatherResponse.getWeather());
        info.setHumidity(weatherResponse.getHumidity());
        info.setTemp(weatherResponse.getTemperature());
        info.setWeather(weatherResponse.getWeather());
        info.setWeather_icon(weatherResponse.getWeatherPic());
        info.setWindDir(weatherResponse.getWindDirection());
        info.setWindLevel(weatherResponse.getWindPower());
        return info;
    }

}
