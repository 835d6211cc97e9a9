package com.allezo.bean;

import java.io.Serializable;

/**
 * One timed power on/off setting as PrefShare stores it: the on and off times and when it was saved.
 */
public class OnOff implements Serializable {
    public String onTime;
    public String offTime;
    public String saveTime;

    public OnOff(String onTime, String offTime, String saveTime) {
        this.onTime = onTime;
        this.offTime = offTime;
        this.saveTime = saveTime;
    }

    @Override
    public String toString() {
        return "OnOff{onTime='" + onTime + "', offTime='" + offTime + "', saveTime='" + saveTime + "'}";
    }
}
