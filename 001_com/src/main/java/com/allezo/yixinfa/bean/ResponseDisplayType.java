/*
 * Holds a display type string; isScale is true only when it equals SCALE exactly, so XY, null or
 * any other value gives false.
 */
package com.allezo.yixinfa.bean;

public class ResponseDisplayType implements IPayload {

    /**
     * SCALE, XY
     */
    public static final String TYPE_SCALE = "SCALE";
    public static final String TYPE_XY = "XY";
    private String displayType;

    public String getDisplayType() {
        return displayType;
    }

    public boolean isScale() {
        return TYPE_SCALE.equals(displayType);
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }
}
