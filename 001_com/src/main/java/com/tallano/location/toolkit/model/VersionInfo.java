package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.util.ConfigReader;

/**
 * Missing integer keys become -1, so callers can tell absent from a real version.
 */
public class VersionInfo {
    public int version;
    public int minSupportVersion;
    public String releaseTime;
    public String checksumType;
    public String checksumValue;
    public String packageName;

    public VersionInfo(ConfigReader config) {
        // Throws if config is null; there is no null check here.
        version = config.getInt("version", -1);
        minSupportVersion = config.getInt("minSupportVersion", -1);
        releaseTime = config.getString("releaseTime");
        packageName = config.getString("package");

        ConfigReader checksum = config.getObject("checksum");
        // Without a checksum object, both checksum fields stay null.
        if (checksum != null) {
            checksumType = checksum.getString("type");
            checksumValue = checksum.getString("value");
        }
    }
}
