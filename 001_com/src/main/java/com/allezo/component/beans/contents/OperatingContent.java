/*
 * Bean pairing an int launch-time value with a background File. Each has a getter and a setter
 * that store and return the value without checks, and they start as 0 and null.
 */
package com.allezo.component.beans.contents;

import java.io.File;

public class OperatingContent implements  IContent{
    private int launchTimeValue;
    private File launchTimeBgFile;
    public File getLaunchTimeBgFile() {
        return launchTimeBgFile;
    }

    public int getLaunchTimeValue() {
        return launchTimeValue;
    }

    public void setLaunchTimeBgFile(File launchTimeBgFile) {
        this.launchTimeBgFile = launchTimeBgFile;
    }

    public void setLaunchTimeValue(int launchTimeValue) {
        this.launchTimeValue = launchTimeValue;
    }
}
