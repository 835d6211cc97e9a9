/*
 * Holds device registration fields that Gson maps to and from hyphenated JSON keys, plus a
 * latitude and longitude pair. A copy constructor duplicates another instance. equals and hashCode
 * identify a registration by its system key, app id, app key and device name, and equals also
 * requires both sides to carry a screen list.
 */
package com.allezo.yxf.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.concurrent.DeviceUtils;

public class RegisterBean {
    @SerializedName("system-key")
    private String systemKey;

    private List<Screen> screens;

    @SerializedName("app-id")
    private String appId;

    @SerializedName("app-key")
    private String appKey;

    @SerializedName("device-name")
    private String deviceName;

    private double latitude;
    private double longitude;

    public RegisterBean() {
    }

    /**
     * Copies every field. The screen list goes into a new ArrayList, so adding or removing screens
     * on the copy leaves the source list alone, but the Screen objects themselves are shared. A
     * null list stays null.
     */
    public RegisterBean(RegisterBean request) {
        this.systemKey = request.systemKey;
        this.screens = null == request.screens ? null : new ArrayList<Screen>(request.screens);
        this.appId = request.appId;
        this.appKey = request.appKey;
        this.deviceName = request.deviceName;
        this.latitude = request.latitude;
        this.longitude = request.longitude;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (null == obj || getClass() != obj.getClass()) return false;

        RegisterBean request = (RegisterBean) obj;

        // Beans are equal only when both screen lists are non-null and all four strings match;
        // TextUtils.equals counts two nulls as a match. Screen contents, latitude and longitude
        // are not compared. Example: identical strings but one side with null screens gives false,
        // unless both references are the same object.
        return null != this.screens && null != request.screens
                && TextUtils.equals(this.systemKey, request.systemKey)
                && TextUtils.equals(this.appId, request.appId)
                && TextUtils.equals(this.appKey, request.appKey)
                && TextUtils.equals(this.deviceName, request.deviceName);
    }


    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<Screen> getScreens() {
        return screens;
    }

    public String getSystemKey() {
        return systemKey;
    }

    @Override
    public int hashCode() {
        // Built from the same four strings that equals compares, so equal beans get the same hash.
        return DeviceUtils.hashAll(this.appId, this.appKey, this.systemKey, this.deviceName);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setScreens(List<Screen> screens) {
        this.screens = screens;
    }

    public void setSystemKey(String systemKey) {
        this.systemKey = systemKey;
    }

    /**
     * Labels itself RegisterRequest and leaves out latitude and longitude.
     */
    @Override
    public String toString() {
        return "RegisterRequest{" +
                "systemKey='" + systemKey + '\'' +
                ", screens=" + screens +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
