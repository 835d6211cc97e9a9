/*
 * Timestamped location fix with optional accuracy, speed and heading values, readable from a
 * parsed JSON object and writable back as JSON. Unset values use sentinels: velocity and heading
 * default to -1 and are written only when non-negative, while verticalAccuracy, confidence,
 * velocityAccuracy and headingAccuracy are written only when positive.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.json.ConfigReader;
import com.tallano.location.toolkit.json.JsonEscaper;

import java.util.HashMap;

public class Position implements JsonAppendable {

    public long timestamp = 0L;
    public String source = "";
    public GeoPoint point = null;
    public double confidence = 0.0D;
    public double accuracy = 0.0D;

    public double verticalAccuracy = 0.0D;
    public double velocity = -1.0D;
    public double velocityAccuracy = 0.0D;
    public double heading = -1.0D;
    public double headingAccuracy = 0.0D;

    public String spatialReference = null;

    public Position() {

    }

    @Override
    public StringBuilder appendJson(StringBuilder stringBuilder) {
        // Timestamp and accuracy are always written. Point, spatialReference and source are
        // written only when set.
        stringBuilder.append("{\"timestamp\":");
        stringBuilder.append(this.timestamp);

        if (this.point != null) {
            stringBuilder.append(",\"point\":");
            this.point.appendJson(stringBuilder);
        }

        if (!TextUtils.isEmpty(spatialReference)) {
            stringBuilder.append(",\"spatialReference\":\"");
            stringBuilder.append(JsonEscaper.escape(this.spatialReference));
            stringBuilder.append("\"");
        }
        if (!TextUtils.isEmpty(this.source)) {
            stringBuilder.append(",\"source\":\"");
            stringBuilder.append(JsonEscaper.escape(this.source));
            stringBuilder.append("\"");
        }

        stringBuilder.append(",\"accuracy\":");
        stringBuilder.append(this.accuracy);
        if (this.verticalAccuracy > 0.0D) {
            stringBuilder.append(",\"verticalAccuracy\":");
            stringBuilder.append(this.verticalAccuracy);
        }

        if (this.confidence > 0.0D) {
            stringBuilder.append(",\"confidence\":");
            stringBuilder.append(this.confidence);
        }

        if (this.velocity >= 0.0D) {
            stringBuilder.append(",\"velocity\":");
            stringBuilder.append(this.velocity);
        }

        if (this.velocityAccuracy > 0.0D) {
            stringBuilder.append(",\"velocityAccuracy\":");
            stringBuilder.append(this.velocityAccuracy);
        }

        if (this.heading >= 0.0D) {
            stringBuilder.append(",\"heading\":");
            stringBuilder.append(this.heading);
        }

        if (this.headingAccuracy > 0.0D) {
            stringBuilder.append(",\"headingAccuracy\":");
            stringBuilder.append(this.headingAccuracy);
        }

        stringBuilder.append("}");
        return stringBuilder;
    }

    /**
     * jsonResult must be non-null, and its "point" entry, if present, must be a ConfigReader,
     * because this cast sits outside any try.
     */
    public Position(ConfigReader jsonResult) {
        HashMap pointItem = (ConfigReader) jsonResult.get("point");
        if (pointItem == null)
            return;

        Object longitudeVal = pointItem.get("longitude");
        Object latitudeVal = pointItem.get("latitude");
        Object altitudeVal = pointItem.get("altitude");
        // Without both coordinates nothing is read: point stays null and every other field keeps
        // its default.
        if (longitudeVal == null || latitudeVal == null)
            return;

        try {
            this.point = new GeoPoint();
            // If longitude fails to parse, latitude is skipped too and both stay 0.0, which
            // GeoPoint.isValid then rejects.
            try {
                point.longitude = Double.valueOf(String.valueOf(longitudeVal));
                point.latitude = Double.valueOf(String.valueOf(latitudeVal));
            } catch (Exception e) {

            }

            // A non-numeric altitude throws here, and the outer catch skips every field below. For
            // example, an altitude of "n/a" leaves timestamp at 0 and velocity at -1.
            if (altitudeVal != null)
                point.altitude = Double.valueOf(String.valueOf(altitudeVal));
            else
                point.altitude = 0;

            timestamp = jsonResult.getLong("timestamp");

            try {
                this.source = jsonResult.getString("source");
            } catch (Exception e) {

            }

            // getString yields "" rather than null when the key is absent, and appendJson treats
            // "" as unset.
            this.spatialReference = jsonResult.getString("spatialReference");

            confidence = jsonResult.getDouble("confidence");

            try {
                accuracy = jsonResult.getDouble("accuracy");
            } catch (Exception e) {

            }

            try {
                verticalAccuracy = jsonResult.getDouble("verticalAccuracy");
            } catch (Exception e) {

            }

            // The -1 default keeps a missing velocity unset, and the same holds for heading below.
            velocity = jsonResult.getDoubleOr("velocity", -1);
            try {
                velocityAccuracy = jsonResult.getDouble("velocityAccuracy");
            } catch (Exception e) {

            }
            heading = jsonResult.getDoubleOr("heading", -1);
            headingAccuracy = jsonResult.getDouble("headingAccuracy");
        } catch (Exception e) {

        }
    }
}
