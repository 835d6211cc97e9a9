/*
 * Location settings with field defaults, convertible to and from an Android Bundle through string
 * keys. toBundle writes the keys the Bundle constructor reads, plus a derived Product entry.
 * Fields outside that key set keep their initializers after a round trip.
 */
package com.tallano.location.toolkit.model;

import android.os.Bundle;

public class LocationConfig {
    public int cacheExpiry = 120000;
    public String deviceId = "";
    public int maxCacheCount = 20;
    public int interval = 5000;
    public int httpTimeout = 15000;
    public int readTimeout = 10000;
    public boolean useGps = true;
    public LocationMode accuracyLevel = LocationMode.HIGHT_ACCURACY;
    public int wifiListMaxCount = 50;
    public boolean locateOnce = false;
    public int countPerSync = 16;
    public int maxCacheSize = 64;
    public boolean cacheProbeAutoSync = true;
    public boolean cacheProbeAutoSyncUnderWifi = false;
    public boolean allowRunInBack = true;
    public boolean needScenario = false;
    public boolean needAddress = false;
    public boolean needPosition = false;
    public boolean needTag = false;
    public boolean needLocationId = false;
    public boolean needExtra = false;
    public boolean requiredWifi = false;
    public boolean fastLocation = false;

    public LocationConfig() {
    }

    /**
     * Defaults for missing keys differ from the field initializers: interval 1200000 vs 5000,
     * httpTimeout 10000 vs 15000, countPerSync 1 vs 16, needTag, fastLocation and
     * cacheProbeAutoSyncUnderWifi true, allowRunInBack false. cacheExpiry, maxCacheCount,
     * readTimeout, useGps, accuracyLevel, maxCacheSize and needExtra are not read. The bundle must
     * be non-null.
     */
    public LocationConfig(Bundle bundle) {
        this.interval = bundle.getInt("INTERVAL", 1200000);
        this.httpTimeout = bundle.getInt("HTTP_TIME_OUT", 10000);
        this.countPerSync = bundle.getInt("COUNT_PER_SYNC", 1);
        this.wifiListMaxCount = bundle.getInt("WIFI_LIST_MAX_COUNT", 50);
        this.locateOnce = bundle.getBoolean("IS_LOCATE_ONCE", false);
        this.cacheProbeAutoSync = bundle.getBoolean("IS_CACHE_PROBE_AUTO_SYNC", true);
        this.cacheProbeAutoSyncUnderWifi = bundle.getBoolean("IS_CACHE_PROBE_AUTO_SYNC_UNDER_WIFI", true);
        this.allowRunInBack = bundle.getBoolean("IS_ALLOW_RUN_IN_BACK", false);
        this.needAddress = bundle.getBoolean("IS_NEED_ADDRESS", false);
        this.needPosition = bundle.getBoolean("IS_NEED_POSITION", false);
        this.needScenario = bundle.getBoolean("IS_NEED_SCENARIO", false);
        this.needLocationId = bundle.getBoolean("IS_NEED_LOCATION_ID", false);
        this.needTag = bundle.getBoolean("IS_NEED_TAG", true);
        this.requiredWifi = bundle.getBoolean("IS_REQUIRED_WIFI", false);
        this.fastLocation = bundle.getBoolean("IS_FAST_LOCATION", true);
        // Bundle.getString returns null for a missing key, so deviceId can become null here.
        this.deviceId = bundle.getString("CUSTOM_DEVICEID");
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("INTERVAL", this.interval);
        bundle.putInt("HTTP_TIME_OUT", this.httpTimeout);
        bundle.putInt("COUNT_PER_SYNC", this.countPerSync);
        bundle.putInt("WIFI_LIST_MAX_COUNT", this.wifiListMaxCount);
        bundle.putBoolean("IS_LOCATE_ONCE", this.locateOnce);
        bundle.putBoolean("IS_ALLOW_RUN_IN_BACK", this.allowRunInBack);
        bundle.putBoolean("IS_CACHE_PROBE_AUTO_SYNC", this.cacheProbeAutoSync);
        bundle.putBoolean("IS_CACHE_PROBE_AUTO_SYNC_UNDER_WIFI", this.cacheProbeAutoSyncUnderWifi);
        bundle.putBoolean("IS_NEED_ADDRESS", this.needAddress);
        bundle.putBoolean("IS_NEED_POSITION", this.needPosition);
        bundle.putBoolean("IS_NEED_SCENARIO", this.needScenario);
        bundle.putBoolean("IS_NEED_TAG", this.needTag);
        bundle.putBoolean("IS_NEED_LOCATION_ID", this.needLocationId);
        bundle.putBoolean("IS_REQUIRED_WIFI", this.requiredWifi);
        bundle.putBoolean("IS_FAST_LOCATION", this.fastLocation);
        bundle.putString("CUSTOM_DEVICEID", this.deviceId);
        // Product is derived rather than copied: any of needAddress, needPosition or needScenario
        // selects the first value, otherwise the second. The Bundle constructor does not read it
        // back.
        if (this.needAddress || this.needPosition || this.needScenario)
            bundle.putString("Product", "WzLocation");
        else
            bundle.putString("Product", "WzProbe");

        return bundle;
    }

    /**
     * clamp(70000, 1000, 60000) gives 60000 and clamp(500, 1000, 60000) gives 1000. Max is tested
     * first, so when min exceeds max, a value above max returns max.
     */
    public static int clamp(int val, int min, int max) {
        if (val > max)
            val = max;
        else if (val < min)
            val = min;
        return val;
    }
}
