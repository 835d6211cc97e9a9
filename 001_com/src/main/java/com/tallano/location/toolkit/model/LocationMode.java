package com.tallano.location.toolkit.model;

/**
 * Constant names are used as they stand; renaming one changes its name() value.
 */
public enum LocationMode {
    BATTERY_SAVING,
    DEVICE_SENSORS,

    HIGHT_ACCURACY,
}
