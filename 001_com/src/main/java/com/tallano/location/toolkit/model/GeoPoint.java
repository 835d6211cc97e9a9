/*
 * Longitude, latitude and altitude, written as one JSON object with the three numbers in that
 * order.
 */
package com.tallano.location.toolkit.model;

public class GeoPoint implements JsonAppendable {

    public double longitude = 0.0D;
    public double latitude = 0.0D;
    public double altitude = 0.0D;

    @Override
    public StringBuilder appendJson(StringBuilder stringBuilder) {
        stringBuilder.append("{\"longitude\":");
        stringBuilder.append(this.longitude);
        stringBuilder.append(",");
        stringBuilder.append("\"latitude\":");
        stringBuilder.append(this.latitude);
        stringBuilder.append(",");
        stringBuilder.append("\"altitude\":");
        stringBuilder.append(this.altitude);
        stringBuilder.append("}");
        return stringBuilder;
    }

    /**
     * Both coordinates start at 0.0, so a point whose coordinates were never parsed fails this
     * check.
     */
    public boolean isValid() {
        return (this.longitude != 0.0D && this.latitude != 0.0D);
    }
}
