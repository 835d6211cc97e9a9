package com.tallano.location.toolkit.model;

/**
 * Only timestamp, locationData and sensorData are written; sourceType is never serialized.
 */
public class SensorSnapshot implements JsonAppendable {

    public long timestamp = 0;
    public String locationData = "";
    public String sensorData = "";
    public int sourceType;

    public SensorSnapshot() {
    }

    public SensorSnapshot(long timestamp, String locationData, String sensorData, int sourceType) {
        this.timestamp = timestamp;
        this.locationData = locationData;
        this.sensorData = sensorData;
        this.sourceType = sourceType;
    }

    @Override
    public StringBuilder appendJson(StringBuilder json) {
        json.append("{");

        // Key is spelled "timeStamp", unlike the field name.
        json.append("\"timeStamp\":");
        json.append(timestamp);

        json.append(",\"locationData\":\"");
        // Both data strings are written raw, so they must not contain quotes or backslashes.
        json.append(locationData);
        json.append("\"");

        json.append(",\"sensorData\":\"");
        json.append(sensorData);
        json.append("\"");

        json.append("}");
        return json;
    }

}
