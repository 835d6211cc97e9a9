package com.allezo.component_log;

import app.log.Logger;

/**
 * The board card's names for the shared logger app.log.Logger (its file writer is app.log.LogFileWriter).
 */
public class Log extends Logger {

    public static void d(String msg) {
        log(android.util.Log.DEBUG, callerTag(), msg, null);
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String msg, Throwable throwable) {
        log(android.util.Log.ERROR, callerTag(), msg, throwable);
    }

    public static String priorityKey(int priority) {
        return levelName(priority);
    }

    private static String callerTag() {
        // Index 2: this method, the Log method, then its caller.
        StackTraceElement element = new Throwable().getStackTrace()[2];
        String className = element.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName();
    }
}
