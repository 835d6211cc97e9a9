/*
 * Holds the intent action strings and extra keys that form the broadcast protocol of the
 * controller package. ControllerReceiver registers for the command actions and reads their extras,
 * and it answers on the response actions using the same keys.
 */
package com.allezo.controller;

public interface Actions {
    String ACTION_VOLUME = "com.allezo.action.ACTION_VOLUME";
    String EXTRA_NAME_VOLUME = "volume";

    String ACTION_BRIGHTNESS = "com.allezo.action.ACTION_BRIGHTNESS";
    String EXTRA_NAME_BRIGHTNESS = "brightness";

    //系统重启
    String ACTION_REBOOT = "com.allezo.action.ACTION_REBOOT";

    //系统关机
    String ACTION_SHUTDOWN = "com.allezo.action.ACTION_SHUTDOWN";


    /**
     * Both power actions are handled by ControllerReceiver. ON_OFF reads MODE, ON_TIME and
     * OFF_TIME, and ON_OFF_WEEK reads WEEK.
     */
    String ACTION_POWER_ON_OFF = "com.allezo.action.ACTION_POWER_ON_OFF";
    String ACTION_POWER_ON_OFF_WEEK = "com.allezo.action.ACTION_POWER_ON_OFF_WEEK";

    /**
     * The value is a JSON array of AlarmOnOffItem4 objects, which Gson parses in
     * ControllerReceiver.
     */
    String EXTRA_NAME_POWER_ON_OFF_WEEK = "weekJson";
    String EXTRA_NAME_MODE = "mode";
    /**
     * On and off times are long epoch milliseconds. A missing value reads as -1, and the command
     * is then dropped.
     */
    String EXTRA_NAME_ON_TIME = "onTime";
    String EXTRA_NAME_OFF_TIME = "offTime";

    String ACTION_CANCEL_POWER_ON_OFF="com.allezo.action.ACTION_CANCEL_POWER_ON_OFF";

    /**
     * 恢复出厂设置
     */
    String ACTION_FIRMWARE_RESET = "com.allezo.action.ACTION_FIRMWARE_RESET";


    String ACTION_SCREENSHOT = "com.allezo.action.ACTION_SCREENSHOT";
    /**
     * One key is shared by the screenshot, firmware update and install commands.
     */
    String EXTRA_NAME_FILE_PATH = "filePath";
    /**
     * The screenshot request id is echoed back unchanged in ACTION_SCREENSHOT_RESPONSE so the
     * sender can match the reply.
     */
    String EXTRA_NAME_ID = "id";
    //截屏结果返回
    String ACTION_SCREENSHOT_RESPONSE = "com.allezo.action.ACTION_SCREENSHOT_RESPONSE";
    String EXTRA_NAME_IS_SUCCESS = "isSuccess";
    /**
     * The same key carries the hashed unique id in ACTION_UNIQUE_RESPONSE.
     */
    String EXTRA_NAME_MESSAGE = "message";


    //固件升级
    String ACTION_FIRMWARE_UPDATE = "com.allezo.action.ACTION_FIRMWARE_UPDATE";

    //安装应用
    String ACTION_INSTALL = "com.allezo.action.ACTION_INSTALL";
    String ACTION_INSTALL_RESPONSE = "com.allezo.action.ACTION_INSTALL_RESPONSE";

    //唯一标识
    String ACTION_UNIQUE = "com.allezo.action.ACTION_UNIQUE";
    String ACTION_UNIQUE_RESPONSE = "com.allezo.action.ACTION_UNIQUE_RESPONSE";

    //亮度调节不支持
    String ACTION_BRIGHTNESS_UNSUPPORT = "com.allezo.action.ACTION_BRIGHTNESS_UNSUPPORT";

    //守护进程
    String ACTION_GUARD_DOG_ADD = "com.allezo.action.ACTION_GUARD_DOG_ADD";
    /**
     * None of the guard dog actions is added to ControllerReceiver's intent filter.
     */
    String ACTION_GUARD_DOG_REMOVE = "com.allezo.action.ACTION_GUARD_DOG_REMOVE";
    String ACTION_GUARD_DOG_UPDATE = "com.allezo.action.ACTION_GUARD_DOG_UPDATE";
    String ACTION_GUARD_DOG_PING = "com.allezo.action.ACTION_GUARD_DOG_PING";
    String ACTION_GUARD_DOG_CLEAR = "com.allezo.action.ACTION_GUARD_DOG_CLEAR";
}
