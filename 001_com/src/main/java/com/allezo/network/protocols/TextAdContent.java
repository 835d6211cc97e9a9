package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the text and display settings of a text ad as bound from JSON by Gson: the content to
 * show, its colours, font size and position, direction, speed and style. The class only stores
 * values; it does not check or convert them.
 */
public class TextAdContent {
    @SerializedName("background-color")
    private String backgroundColor;
    private String content;
    private String direction;
    @SerializedName("font-color")
    private String fontColor;
    @SerializedName("font-location")
    private String fontLocation;
    /**
     * fontSize is the only numeric field, so a JSON value here that is not a number makes Gson
     * fail to parse, while speed and the other settings accept any string.
     */
    @SerializedName("font-size")
    private int fontSize;
    private String speed;
    private String style;

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getContent() {
        return this.content;
    }

    public String getDirection() {
        return this.direction;
    }

    public String getFontColor() {
        return this.fontColor;
    }

    public String getFontLocation() {
        return this.fontLocation;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public String getSpeed() {
        return this.speed;
    }

    public String getStyle() {
        return this.style;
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
