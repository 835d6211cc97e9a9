/*
 * Static logging front end. Each overload takes a given tag or builds one from the calling frame,
 * then passes the line to write. write sends the line to logcat when logging is enabled, and to
 * the file writer once init has installed one. The enabled flag gates only logcat, so file logging
 * continues while it is off.
 */
package app.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class Logger {
    private static final AtomicBoolean enabled = new AtomicBoolean(true);
    private static final AtomicReference<LogFileWriter> fileWriter = new AtomicReference<>();
    /**
     * Prepended to every logcat tag as prefix->tag. Nothing here changes it, so logcat tags start
     * with "->".
     */
    private static String prefix = "";

    public static void setEnabled(boolean value) {
        enabled.set(value);
    }

    // Writes to the log file only, never to logcat
    public static void debug2(String message) {
        write(Log.DEBUG, callerTag(), message, null, false);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void verbose(String tag, String s) {
        log(Log.VERBOSE, tag, s, null);
    }

    public static void verbose(String s) {
        log(Log.VERBOSE, callerTag(), s, null);
    }

    public static void warn(String s) {
        log(Log.WARN, callerTag(), s, null);
    }

    /**
     * Installs a writer only if none is set yet, so a later call with another directory has no
     * effect.
     */
    public static void init(Context context, File logDir) {
        if (fileWriter.get() == null) {
            LogFileWriter writer = new LogFileWriter(logDir);
            fileWriter.set(writer);
        }
    }

    public static void warn(String s, Throwable e) {
        log(Log.WARN, callerTag(), s, e);
    }

    public static void error(String s) {
        log(Log.ERROR, callerTag(), s, null);
    }

    public static void info(String s) {
        log(Log.INFO, callerTag(), s, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable e) {
        log(Log.WARN, tag, msg, e);
    }

    public static void debug(String msg) {
        log(Log.DEBUG, callerTag(), msg, null);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    /**
     * The first argument becomes the message text, and the tag comes from the calling frame.
     */
    public static void error(String tag, Throwable throwable) {
        log(Log.ERROR, callerTag(), tag, throwable);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        log(Log.ERROR, tag, msg, throwable);
    }

    public static void debug(String s, Throwable e) {
        log(Log.DEBUG, callerTag(), s, e);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        log(Log.DEBUG, tag, msg, throwable);
    }

    public static void notice(String s) {
        log(Log.INFO, callerTag(), s, null);
    }

    public static void exception(String s, Throwable e) {
        log(Log.ERROR, callerTag(), s, e);
    }

    public static void logException(String s, Throwable e) {
        log(Log.ERROR, callerTag(), s, e);
    }

    public static void errorUntagged(String s) {
        log(Log.ERROR, callerTag(), s, null);
    }

    public static void warnUntagged(String s) {
        log(Log.WARN, callerTag(), s, null);
    }

    public static void log(int level, String tag, String msg, Throwable throwable) {
        boolean isEnable = enabled.get();
        write(level, tag, msg, throwable, isEnable);
    }

    /**
     * A throwable adds only its toString, not its stack trace, to the message, and the file
     * receives this combined text.
     */
    public static void write(int level, String tag, String msg, Throwable e, boolean isEnable) {
        if (e != null) {
            msg += ".\r\nthrowable : " + throwableToString(e);
        }
        if (isEnable)
            Log.println(level, prefix + "->" + tag, msg);
        LogFileWriter writer = fileWriter.get();
        if (writer != null) {
            writer.append(level, tag, msg);
        }
    }

    private static String callerTag() {
        StackTraceElement element = new Throwable().getStackTrace()[2];
        String className = element.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", className
                , element.getMethodName(), element.getLineNumber());
        return tag;
    }

    @Deprecated
    public static String throwableToString(Throwable e) {
        if (e == null) return "";
        return e.toString();
    }

    /**
     * INFO and WARN are padded to five characters to line up with DEBUG and ERROR. VERBOSE is
     * longer, and unknown levels are labeled DEBUG.
     */
    public static String levelName(int level) {
        switch (level) {
            case Log.INFO:
                return "INFO ";
            case Log.DEBUG:
                return "DEBUG";
            case Log.WARN:
                return "WARN ";
            case Log.ERROR:
                return "ERROR";
            case Log.VERBOSE:
                return "VERBOSE";
            default:
                return "DEBUG";
        }
    }

}
