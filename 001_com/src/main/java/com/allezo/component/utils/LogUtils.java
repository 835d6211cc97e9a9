/*
 * Static logging front end: every d, e, i and w overload funnels into println, which prefixes the
 * tag with "component -> ", appends the throwable's stack trace and passes the result to the
 * single static interceptor. addLogInterceptor replaces any earlier interceptor, and until one is
 * set every log call is dropped. The overloads without a tag build one from their caller through
 * generateTag.
 */
package com.allezo.component.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {

    private static LogInterceptor logInterceptor;

    private static String LOG_TAG_PREFIX = "component";

    public static void addLogInterceptor(LogInterceptor logInterceptor) {
        LogUtils.logInterceptor = logInterceptor;
    }

    public interface LogInterceptor {
        boolean onIntercept(int logLevel, String tag, String msg);
    }

    /**
     * Returns the printed stack trace, or an empty string for a null throwable, so println can
     * always append it.
     */
    public static String ThrowableToString(Throwable throwable) {
        if (throwable != null) {
            PrintWriter pw = null;
            try {
                StringWriter sw = new StringWriter();
                pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                pw.flush();
                return sw.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (pw != null) {
                    pw.close();
                }
            }
        }
        return "";
    }

    private static void println(int priority, String tag, String msg, Throwable tr) {
        // A null tag becomes just the prefix, so e(msg, tr) logs under "component -> "; a null msg
        // becomes "null" through concatenation.
        tag = LOG_TAG_PREFIX + " -> " + (tag == null ? "" : tag);
        msg = msg + ThrowableToString(tr);

        // Output is delegated entirely to the interceptor
        if (logInterceptor != null) {
            // The interceptor's boolean result is not used.
            logInterceptor.onIntercept(priority, tag, msg);
        }
    }

    public static void d(String msg) {
        println(Log.DEBUG, generateTag(), msg, null);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void e(String msg) {
        println(Log.ERROR, generateTag(), msg, null);
    }

    public static void e(Throwable tr) {
        println(Log.ERROR, generateTag(), "", tr);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void e(String msg, Throwable tr) {
        println(Log.ERROR, null, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void i(String msg) {
        println(Log.INFO, generateTag(), msg, null);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void w(String msg) {
        println(Log.WARN, generateTag(), msg, null);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    private static String generateTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = caller.getClassName();
        int lastIndex = tag.lastIndexOf(".");
        tag = tag.substring(lastIndex + 1);
        String callerClazzName = tag;
        return String.format("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
    }

}
