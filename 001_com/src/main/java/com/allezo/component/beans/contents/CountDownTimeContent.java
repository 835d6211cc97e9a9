/*
 * Holds the settings of a countdown as a mutable bean: each private field has a getter and a
 * setter that read or write it unchanged, with no validation and nothing derived. Being an
 * IContent, it is Serializable and can go wherever that type is accepted.
 */
package com.allezo.component.beans.contents;

public class CountDownTimeContent implements IContent{


    /**
     * The colours are plain ints, unlike the two String style fields, and read 0 until their
     * setters run.
     */
    private int countdownBgColor;
    /**
     * Stored as a long and never compared with countdownStartTime here, so any order between start
     * and end is up to callers.
     */
    private long countdownEndTime;
    private int countdownFontColor;
    private int countdownFontSize;
    private long countdownStartTime;
    private String countdownStyleType;
    private String countdownTimeModule;
    private int id;

    public int getCountdownBgColor() {
        return countdownBgColor;
    }

    public long getCountdownEndTime() {
        return countdownEndTime;
    }

    public int getCountdownFontColor() {
        return countdownFontColor;
    }

    public int getCountdownFontSize() {
        return countdownFontSize;
    }

    public long getCountdownStartTime() {
        return countdownStartTime;
    }

    public String getCountdownStyleType() {
        return countdownStyleType;
    }

    public String getCountdownTimeModule() {
        return countdownTimeModule;
    }

    public int getId() {
        return id;
    }

    public void setCountdownBgColor(int countdownBgColor) {
        this.countdownBgColor = countdownBgColor;
    }

    public void setCountdownEndTime(long countdownEndTime) {
        this.countdownEndTime = countdownEndTime;
    }

    public void setCountdownFontColor(int countdownFontColor) {
        this.countdownFontColor = countdownFontColor;
    }

    public void setCountdownFontSize(int countdownFontSize) {
        this.countdownFontSize = countdownFontSize;
    }

    public void setCountdownStartTime(long countdownStartTime) {
        this.countdownStartTime = countdownStartTime;
    }

    public void setCountdownStyleType(String countdownStyleType) {
        this.countdownStyleType = countdownStyleType;
    }

    public void setCountdownTimeModule(String countdownTimeModule) {
        this.countdownTimeModule = countdownTimeModule;
    }

    public void setId(int id) {
        this.id = id;
    }
}
