package com.tallano.location.toolkit.model;

/**
 * Plain data holder; numeric fields default to 0 and radioType to empty.
 */
public class CellRecord extends SignalBase {
    public long mobileCountryCode = 0;
    public long mobileNetworkCode = 0;
    public long locationAreaCode = 0;
    public long cellId = 0;
    public String radioType = "";
}
