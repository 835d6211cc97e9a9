/*
 * Holds the settings of one countdown widget: an id, start and end times, a time-module flag, text
 * and background colors, and a font size. CountDownTimeControl compares the start and end times
 * with System.currentTimeMillis() to decide whether to show the timer now, schedule it for later,
 * or skip it. It then copies the styling values into a CountdownView.
 */
package com.allezo.component_widget.count_down;

import com.allezo.component_widget.v2.IContent;

public class CountDownTimeContent implements IContent {

    /**
     * Matched against the countdown_id extra of the alarm broadcast, so only the alarm scheduled
     * for this content wakes its control.
     */
    private int id;
    /**
     * In the same millisecond scale as System.currentTimeMillis(); once now passes it, the timer
     * is shown immediately instead of being scheduled.
     */
    private long countdownStartTime;
    private long countdownEndTime;
    /**
     * The value "1" keeps days as a separate field; any other value, including null, folds days
     * into the hour count.
     */
    private String countdownTimeModule;
    private String countdownStyleType;
    private int countdownFontColor;
    private int countdownBgColor;
    /**
     * Used for the digit text; suffix labels get this size minus 5.
     */
    private int countdownFontSize;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
