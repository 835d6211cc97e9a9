/*
 * Holds the display type received as a payload. isScale is true only when the value equals SCALE,
 * so null, XY or any other string counts as not scale.
 */
package com.allezo.yxf.bean.iot;

/**
 * 播放类型
 */
public class ResponseDisplayType implements IPayload {
    public static final String TYPE_SCALE = "SCALE";
    public static final String TYPE_XY = "XY";

    private String displayType;//播放类型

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
