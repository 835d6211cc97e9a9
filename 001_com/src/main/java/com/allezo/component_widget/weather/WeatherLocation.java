/*
 * City location bean nested in WeatherInfo. Gson reads the timezone, pname, counname and cityId
 * keys into their fields through @SerializedName, while name maps by its own field name.
 */
package com.allezo.component_widget.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Not an IContent, unlike the beans around it; it is held inside WeatherInfo, which is
 * Serializable, so it is serializable too.
 */
public class WeatherLocation implements Serializable {
    @SerializedName("timezone")
    private String timeZone;
    private String name;
    @SerializedName("pname")
    private String pName;
    /**
     * Upper-case field name filled from the counname key and written through setCounname.
     */
    @SerializedName("counname")
    private String CounName;
    /**
     * The annotation matches the field name, so the key stays cityId if the field is renamed.
     */
    @SerializedName("cityId")
    private int cityId;

    public int getCityId() {
        return cityId;
    }

    public String getCounName() {
        return CounName;
    }

    public String getName() {
        return name;
    }

    public String getpName() {
        return pName;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCounname(String counName) {
        CounName = counName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setPname(String pName) {
        this.pName = pName;
    }

    /**
     * Lists every field, printing null for unset strings and 0 for an unset cityId.
     */
    @Override
    public String toString() {
        return "WeatherLocation{" +
                "CounName='" + CounName + '\'' +
                ", pName='" + pName + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", name='" + name + '\'' +
                ", cityId=" + cityId +
                '}';
    }
}
