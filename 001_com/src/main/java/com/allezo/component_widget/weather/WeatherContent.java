/*
 * Pairs weather data with the font settings of a weather slot. WeatherControl.update replaces
 * weatherInfo in place while fontContent stays, and setupContentView reads both.
 */
package com.allezo.component_widget.weather;

import com.allezo.component_widget.v2.FontContent;
import com.allezo.component_widget.v2.IContent;

public class WeatherContent implements IContent {
    public WeatherInfo weatherInfo;
    public FontContent fontContent;

    public WeatherContent(WeatherInfo weatherInfo, FontContent fontContent) {
        this.weatherInfo = weatherInfo;
        this.fontContent = fontContent;
    }

    @Override
    public String toString() {
        return "WeatherContent{" +
                "weatherInfo=" + weatherInfo +
                ", fontContent=" + fontContent +
                '}';
    }
}
