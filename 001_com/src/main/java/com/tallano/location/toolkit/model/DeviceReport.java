/*
 * Combines device profile, platform and SDK descriptions into one JSON object and skips any that
 * are null; with all three null it yields an empty object.
 */
package com.tallano.location.toolkit.model;

public class DeviceReport implements JsonAppendable {
    public DeviceProfile asset;
    public SdkInfo product;
    public PlatformInfo platform;

    /**
     * Serializes into a fresh builder; the class does not declare JsonSerializable, although this
     * method has the same shape.
     */
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        appendJson(sb);
        return sb.toString();
    }

    @Override
    public StringBuilder appendJson(StringBuilder sb) {
        sb.append("{");
        if (this.asset != null) {
            sb.append("\"asset\":");
            this.asset.appendJson(sb);
            // A comma follows asset and platform; any trailing comma is dropped
            // before the closing brace.
            sb.append(",");
        }

        if (this.platform != null) {
            sb.append("\"platform\":");
            this.platform.appendJson(sb);
            sb.append(",");
        }

        // product is written last, so no comma is appended after it.
        if (this.product != null) {
            sb.append("\"product\":");
            this.product.appendJson(sb);
        }
        if (sb.charAt(sb.length() - 1) == ',') sb.setLength(sb.length() - 1);
        sb.append("}");
        return sb;
    }
}
