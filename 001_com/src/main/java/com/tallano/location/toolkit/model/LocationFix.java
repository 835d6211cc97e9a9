package com.tallano.location.toolkit.model;

/**
 * Only valid, the timestamp and, for a valid point, point plus the passing optional fields are
 * written.
 */
public class LocationFix implements JsonAppendable {

    public boolean valid;

    public GeoPoint point = new GeoPoint();

    public float accuracy = 0;

    public float verticalAccuracy = 0;

    public float velocity = -1;

    public int heading = -1;

    public boolean mock = false;

    @Override
    public StringBuilder appendJson(StringBuilder json) {
        json.append("{");

        json.append("\"timestamp\":");
        // Timestamp is the serialization time, not the time of the fix.
        json.append(System.currentTimeMillis());

        json.append(",\"valid\":");
        // The valid field is ignored; output validity comes only from the point.
        json.append(point != null && point.isValid());
        if (point != null && point.isValid()) {
            json.append(",\"point\":");
            point.appendJson(json);

            if (mock){
                json.append(",\"mock\":");
                json.append(mock);
            }

            if (isVerticalAccuracyValid(verticalAccuracy)){
                json.append(",\"verticalAccuracy\":");
                json.append(verticalAccuracy);
            }

            if (isAccuracyValid(accuracy)){
                json.append(",\"accuracy\":");
                json.append(accuracy);
            }

            if (isVelocityValid(velocity)) {
                json.append(",\"velocity\":");
                json.append(velocity);
            }

            if (isHeadingValid(heading)) {
                json.append(",\"heading\":");
                json.append(heading);
            }
        }
        json.append("}");
        return json;
    }

    private static boolean isVerticalAccuracyValid(float accuracy) {
        return !(accuracy <= 0);
    }

    private static boolean isHeadingValid(int heading) {
        // 0 is rejected and 360 accepted, so a heading of 0 is never written.
        return 0 < heading && heading <= 360;
    }

    private static boolean isAccuracyValid(float accuracy) {
        return !(accuracy <= 0);
    }

    private static boolean isVelocityValid(float velocity) {
        // Zero, negative and speeds above 1000 are dropped; the -1 default means unknown.
        return !(velocity <= 0 || velocity > 1000);
    }
}
