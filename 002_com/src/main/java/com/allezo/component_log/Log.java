package com.allezo.component_log;

import app.log.Logger;

import java.io.File;

/**
 * The board card's names for the shared logger app.log.Logger; once {@link #init(File)} has run, its lines also go
 * to the board card's log file (LogWriter).
 */
public class Log extends Logger {
    private static LogWriter writer;
    private static File writerDir;

    /** Writes this process's lines to a file a day in logDir, from now on. */
    public static synchronized void init(File logDir) {
        if (!logDir.equals(writerDir)) {
            if (writer != null) {
                writer.stop();
            }
            logDir.mkdirs();
            writer = new LogWriter(logDir);
            writerDir = logDir;
        }
    }

    public static void d(String msg) {
        logAndWrite(android.util.Log.DEBUG, callerTag(), msg, null);
    }

    public static void d(String tag, String msg) {
        logAndWrite(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        logAndWrite(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String msg, Throwable throwable) {
        logAndWrite(android.util.Log.ERROR, callerTag(), msg, throwable);
    }

    public static String priorityKey(int priority) {
        return levelName(priority);
    }

    private static void logAndWrite(int priority, String tag, String msg, Throwable throwable) {
        log(priority, tag, msg, throwable);
        LogWriter file;
        synchronized (Log.class) {
            file = writer;
        }
        if (file != null) {
            file.write(priority, tag, throwable == null ? msg : msg + ".\r\nthrowable : " + throwable);
        }
    }

    private static String callerTag() {
        // Index 2: this method, the Log method, then its caller.
        StackTraceElement element = new Throwable().getStackTrace()[2];
        String className = element.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName();
    }
}
