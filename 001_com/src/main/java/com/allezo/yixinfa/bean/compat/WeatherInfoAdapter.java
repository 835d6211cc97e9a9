/*
 * Converts three kinds of weather data into the component WeatherInfo model. The protocol
 * WeatherInfo is copied through a Gson round trip, and the reply package is mapped field by field.
 * The HeWeather6 bean is mapped from its optional basic and now sections, leaving fields unset
 * when a section is missing.
 */
package com.allezo.yixinfa.bean.compat;

import com.allezo.component.beans.contents.WeatherInfo;
import com.allezo.component_widget.weather.WeatherLocation;
import com.allezo.network.protocols.HeWeather;
import com.allezo.network.protocols.WeatherReplyPackage;
import com.google.gson.Gson;

public class WeatherInfoAdapter {

    public static com.allezo.component.beans.contents.WeatherInfo convert(com.allezo.network.protocols.WeatherInfo info) {
        if (info == null) {
            // Null input gives null.
            return null;
        }
        Gson gson = new Gson();
        // Serialising and parsing back copies fields whose JSON names match; fields without a
        // match keep their defaults.
        String json = gson.toJson(info);
        return gson.fromJson(json, com.allezo.component.beans.contents.WeatherInfo.class);
    }

    public static com.allezo.component.beans.contents.WeatherInfo convert(WeatherReplyPackage wrp) {
        WeatherLocation weatherLocation = new WeatherLocation();
        weatherLocation.setCounname(wrp.getCountry());
        weatherLocation.setName(wrp.getCity());
        weatherLocation.setPname(wrp.getProvince());

        com.allezo.component.beans.contents.WeatherInfo weatherInfo =
                new com.allezo.component.beans.contents.WeatherInfo();
        weatherInfo.setCity(weatherLocation);
        // The weather text fills both condition and weather.
        weatherInfo.setCondition(wrp.getWeather());
        weatherInfo.setHumidity(wrp.getHumidity());
        weatherInfo.setTemp(wrp.getTemperature());
        weatherInfo.setWeather(wrp.getWeather());
        weatherInfo.setWeatherIcon(wrp.getWeatherPic());
        weatherInfo.setWindDir(wrp.getWindDirection());
        weatherInfo.setWindLevel(wrp.getWindPower());
        return weatherInfo;
    }


    public static com.allezo.component.beans.contents.WeatherInfo convert(HeWeather.HeWeather6Bean bean) {
        WeatherLocation weatherLocation = new WeatherLocation();
        HeWeather.HeWeather6Bean.BasicBean basic = bean.getBasic();
        HeWeather.HeWeather6Bean.NowBean now = bean.getNow();
        // Without basic the location stays empty but is still attached.
        if (basic != null) {
            weatherLocation.setCounname(basic.getCnty());
            weatherLocation.setName(basic.getLocation());
            weatherLocation.setPname(basic.getAdmin_area());
            // Time zone is set only by this overload.
            weatherLocation.setTimeZone(basic.getTz());
        }
        WeatherInfo weatherInfo =
                new WeatherInfo();
        weatherInfo.setCity(weatherLocation);
        // Without now only the location is set.
        if (now != null) {
            weatherInfo.setCondition(now.getCond_txt());
            weatherInfo.setHumidity(now.getHum());
            weatherInfo.setTemp(now.getTmp());
            weatherInfo.setWeather(now.getCond_txt());
            // The icon address is a fixed base followed by the condition code and ".png".
            weatherInfo.setWeatherIcon("https://cdn.heweather.com/cond_icon/"+now.getCond_code()+".png");
            weatherInfo.setWindDir(now.getWind_dir());
            weatherInfo.setWindLevel(now.getWind_sc());
        }
        return weatherInfo;

    }
}
