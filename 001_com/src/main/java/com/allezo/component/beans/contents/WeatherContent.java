/*
 * Joins a WeatherInfo with the FontContent used for its text. Both references are stored as given
 * in public fields, and toString nests their own toString output.
 */
package com.allezo.component.beans.contents;

public class WeatherContent implements IContent {

    public WeatherContent(WeatherInfo info, FontContent f) {
        this.weatherInfo = info;
        this.fontContent = f;
    }

    public WeatherInfo weatherInfo;
    public FontContent fontContent;

    @Override
    public String toString() {
        return "WeatherContent{" +
                "weatherInfo=" + weatherInfo +
                ", fontContent=" + fontContent +
                '}';
    }
}
