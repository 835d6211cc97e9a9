/*
 * Holds text-ad style fields that Gson fills from JSON, with getters and setters and no logic of
 * its own. It mirrors OldTextAdContent field for field but expects hyphenated keys:
 * background-color, font-color, font-location and font-size. The first of these is a different key
 * name, not only a different separator. A key missing from the JSON leaves its field at the Java
 * default, which is null for strings and 0 for fontSize.
 */
package com.allezo.yxf.bean.widget;

import com.google.gson.annotations.SerializedName;

public class TextAdContent {

    @SerializedName("background-color")
    private String backgroundColor;

    private String content;

    private String direction;

    @SerializedName("font-color")
    private String fontColor;

    @SerializedName("font-location")
    private String fontLocation;

    @SerializedName("font-size")
    private int fontSize;

    /**
     * Kept as a string like the other style values; only fontSize is numeric.
     */
    private String speed;

    private String style;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getContent() {
        return content;
    }

    public String getDirection() {
        return direction;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFontLocation() {
        return fontLocation;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getSpeed() {
        return speed;
    }

    public String getStyle() {
        return style;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontLocation(String fontLocation) {
        this.fontLocation = fontLocation;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
