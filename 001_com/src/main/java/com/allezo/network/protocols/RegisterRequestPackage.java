/*
 * Describes a device for registration: account and hardware identity, screen size, location,
 * platform, a list of screens, a type flag and a version. Six fields carry hyphenated
 * @SerializedName keys; the rest are sent under their own names. It does not extend PackageBase,
 * so it inherits none of that class's fields.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegisterRequestPackage {
    /**
     * Pass to setType to mark a multi-screen registration; no other type value is named here.
     */
    public static final int REGISTER_TYPE_MULTI_SCREEN = 1;

    /**
     * The JSON key is account-id though the field and its accessors say account.
     */
    @SerializedName(value = "account-id")
    private String account;
    @SerializedName(value = "all-mac")
    private String allMac;
    private String canal;
    @SerializedName(value = "current-mac")
    private String currentMac;
    @SerializedName(value = "device-name")
    private String deviceName;
    @SerializedName(value = "device-source")
    private String deviceSource;
    @SerializedName(value = "device-unique")
    private String deviceUnique;
    /**
     * Height and width default to 0 and are sent as 0 if never set, because Gson writes primitive
     * fields regardless.
     */
    private int height;
    /**
     * Likewise an unset latitude or longitude goes out as 0.0, which reads as a real coordinate.
     */
    private double latitude;
    private double longitude;
    /**
     * Defaults to "ANDROID"; setPlatform(null) drops the key, since Gson skips null fields unless
     * configured to serialize them.
     */
    private String platform = "ANDROID";
    /**
     * A null list is left out of the JSON; an empty one is sent as [].
     */
    private List<ScreenItem> screen;
    private int type; // 1:多屏
    private String version;
    private int width;


    public String getAccount() {
        return account;
    }

    public String getAllMac() {
        return allMac;
    }

    public String getCanal() {
        return canal;
    }

    public String getCurrentMac() {
        return currentMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSource() {
        return deviceSource;
    }

    public String getDeviceUnique() {
        return deviceUnique;
    }

    public int getHeight() {
        return height;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPlatform() {
        return platform;
    }

    public List<ScreenItem> getScreen() {
        return screen;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAllMac(String allMac) {
        this.allMac = allMac;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public void setCurrentMac(String currentMac) {
        this.currentMac = currentMac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSource(String deviceSource) {
        this.deviceSource = deviceSource;
    }

    public void setDeviceUnique(String deviceUnique) {
        this.deviceUnique = deviceUnique;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setScreen(List<ScreenItem> screen) {
        this.screen = screen;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
