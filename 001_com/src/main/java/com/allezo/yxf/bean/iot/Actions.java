/*
 * Two groups of string constants: seventeen action names that all share one dotted prefix, and ten
 * short key names listed after them.
 */
package com.allezo.yxf.bean.iot;

/**
 * Interface fields are implicitly public, static and final, so the static final modifiers below
 * change nothing, and any class can read these constants by name or by implementing the interface.
 */
public interface Actions {
    static final String ACTION_INSTALL = "com.allezo.action.ACTION_INSTALL";
    static final String ACTION_UNIQUE = "com.allezo.action.ACTION_UNIQUE";
    static final String ACTION_SCREENSHOT = "com.allezo.action.ACTION_SCREENSHOT";
    static final String ACTION_REBOOT = "com.allezo.action.ACTION_REBOOT";
    static final String ACTION_SHUTDOWN = "com.allezo.action.ACTION_SHUTDOWN";
    static final String ACTION_VOLUME = "com.allezo.action.ACTION_VOLUME";
    static final String ACTION_BRIGHTNESS = "com.allezo.action.ACTION_BRIGHTNESS";
    static final String ACTION_BRIGHTNESS_UNSUPPORT = "com.allezo.action.ACTION_BRIGHTNESS_UNSUPPORT";
    static final String ACTION_POWER_ON_OFF = "com.allezo.action.ACTION_POWER_ON_OFF";
    static final String ACTION_POWER_ON_OFF_REMIND = "com.allezo.action.ACTION_POWER_ON_OFF_REMIND";
    static final String ACTION_POWER_ON_OFF_WEEK = "com.allezo.action.ACTION_POWER_ON_OFF_WEEK";
    static final String ACTION_CANCEL_POWER_ON_OFF = "com.allezo.action.ACTION_CANCEL_POWER_ON_OFF";
    /**
     * Only INSTALL, UNIQUE and SCREENSHOT have a matching response action; each response string is
     * the request string with _RESPONSE appended.
     */
    static final String ACTION_INSTALL_RESPONSE = "com.allezo.action.ACTION_INSTALL_RESPONSE";
    static final String ACTION_UNIQUE_RESPONSE = "com.allezo.action.ACTION_UNIQUE_RESPONSE";
    static final String ACTION_SCREENSHOT_RESPONSE = "com.allezo.action.ACTION_SCREENSHOT_RESPONSE";
    static final String ACTION_FIRMWARE_UPDATE = "com.allezo.action.ACTION_FIRMWARE_UPDATE";
    static final String ACTION_FIRMWARE_RESET = "com.allezo.action.ACTION_FIRMWARE_RESET";


    static final String EXTRA_NAME_IS_SUCCESS = "isSuccess";
    static final String EXTRA_NAME_MESSAGE = "message";
    static final String EXTRA_NAME_FILE_PATH = "filePath";
    static final String EXTRA_NAME_VOLUME = "volume";
    static final String EXTRA_NAME_MODE = "mode";
    static final String EXTRA_NAME_ON_TIME = "onTime";
    static final String EXTRA_NAME_OFF_TIME = "offTime";
    /**
     * The key string is weekJson, which is not a form of the constant's name, so code that reads
     * the key as a literal must use weekJson.
     */
    static final String EXTRA_NAME_POWER_ON_OFF_WEEK = "weekJson";
    static final String EXTRA_NAME_ID = "id";
    static final String EXTRA_NAME_BRIGHTNESS = "brightness";

}
