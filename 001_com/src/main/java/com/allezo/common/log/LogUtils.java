/*
 * Routes Android logging through println. println builds the prefixed tag, appends the throwable
 * text, then under one lock passes the line to each registered interceptor before the optional
 * logcat write. Tags can be taken from the caller's stack frame. The interceptor list is static
 * state shared by add, clear and dispatch, all guarded by the same lock.
 */
package com.allezo.common.log;

import android.util.Log;

import app.log.Logger;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 日志工具类
 */


public class LogUtils {

    private static String LOG_TAG_PREFIX = "YiXinFa";
    /**
     * Gates only the logcat write; interceptors still receive every line when this is false.
     */
    private static boolean PRINT_ABLE = true;
    /**
     * 普通的日志拦截器。
     */
    private static final List<LogUtils.LogInterceptor> logInterceptors = new ArrayList<>();
    /**
     * Guards logInterceptors in println, cleanLogInterceptor and addLogInterceptor;
     * logInterceptorsIsEmpty reads the list without it.
     */
    private static final Lock lock = new ReentrantLock();


    private static String generateTag() {
        // Frame 0 is generateTag, 1 is the public i/d/e/w wrapper, and 2 is that wrapper's caller.
        // Calling generateTag from any other depth would name the wrong frame.
        StackTraceElement element = new Throwable().getStackTrace()[2];
        String clsName = element.getClassName();
        clsName = clsName.substring(clsName.lastIndexOf(".") + 1);
        return String.format("%s.%s(L:%d)", clsName, element.getMethodName(), element.getLineNumber());
    }

    public static void setPrintAble(boolean printAble) {
        PRINT_ABLE = printAble;
    }

    public static void setLogTagPrefix(String logTagPrefix) {
        LOG_TAG_PREFIX = logTagPrefix;
    }

    /*------------------------------------- for i/d/e/w -------------------------------------*/

    /**
     * i = info
     * 输出一些运行日志，比如很重要的参数
     */
    public static void i(String msg) {
        println(Log.INFO, generateTag(), msg, null);
    }

    /**
     * i = info
     * 输出一些运行日志，比如很重要的参数
     */
    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    /**
     * d = debug
     * 运行到某一关键步骤，获取到关键信息
     */
    public static void d(String msg) {
        println(Log.DEBUG, generateTag(), msg, null);
    }

    /**
     * d = debug
     * 运行到某一关键步骤，获取到关键信息
     */
    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * e = error
     * 代码已经错误了，比如抛出一个异常，或者逻辑上不可能走到的分支
     */
    public static void e(String msg) {
        println(Log.ERROR, generateTag(), msg, null);
    }

    /**
     * e = error
     * 代码已经错误了，比如抛出一个异常，或者逻辑上不可能走到的分支
     */
    public static void e(String msg, Throwable tr) {
        // Passes a null tag, so the logged tag is just the prefix followed by " -> ", with no
        // caller location.
        println(Log.ERROR, null, msg, tr);
    }

    /**
     * e = error
     * 代码已经错误了，比如抛出一个异常，或者逻辑上不可能走到的分支
     */
    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    /**
     * e = error
     * 代码已经错误了，比如抛出一个异常，或者逻辑上不可能走到的分支
     */
    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * e = error
     * 代码已经错误了，比如抛出一个异常，或者逻辑上不可能走到的分支
     */
    public static void e(Throwable throwable) {
        println(Log.ERROR, generateTag(), "", throwable);
    }

    /**
     * d = debug
     * 运行到某一关键步骤，获取到关键信息
     */
    public static void d(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    /**
     * i = info
     * 输出一些运行日志，比如很重要的参数
     */
    public static void i(String tag, String msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void w(String msg) {
        println(Log.WARN, generateTag(), msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    /*------------------------------------- for i/d/e/w -------------------------------------*/

    @Deprecated
    public static String getStackTraceString(Throwable tr) {
        if (tr==null){
            return "";
        }
        return tr.toString();
    }

    /**
     * 返回异常堆栈信息
     * 注意，通过 executor 指定工作线程；executor 或 callback 为 null 时不回调；
     */
    public static void getStackTraceStringOnWorkThread(Throwable throwable, Executor executor, StringCallback callback) {
        // With a null callback or executor nothing is ever reported. A null throwable answers ""
        // at once on the calling thread; otherwise the callback runs on the executor.
        if (null == callback || null == executor) {
            return;
        }
        if (throwable == null) {
            callback.onResult("");
            return;

        }
        executor.execute(() -> {
            //在UnknownHostException 异常时，只返回异常内容；
            if (throwable instanceof UnknownHostException) {
                // Log.getStackTraceString returns an empty string when the chain holds an
                // UnknownHostException, so toString keeps some text.
                callback.onResult(throwable.toString());
            }else{
                callback.onResult(Log.getStackTraceString(throwable));
            }
        });
    }

    /*------------------------------------- for common println -------------------------------------*/

    public static void println(int priority, String tag, String msg, Throwable tr) {

        StringBuilder stringBuilder = new StringBuilder(512);
        stringBuilder.append(LOG_TAG_PREFIX);
        stringBuilder.append(" -> ");
        // With prefix "YiXinFa" and tag "Net" this gives "YiXinFa -> Net"; a null tag gives
        // "YiXinFa -> ".
        stringBuilder.append(tag == null ? "" : tag);
        tag = stringBuilder.toString();

        //必须要重置，否则stringBuilder会携带之前的内容；
        stringBuilder.setLength(0);

        // A null msg is appended as the text "null".
        stringBuilder.append(msg);
        stringBuilder.append(Logger.throwableToString(tr));
        msg = stringBuilder.toString();

        stringBuilder.setLength(0);

        try {

            lock.lock();
            final String childTag = tag;
            final String childMsg = msg;
            // The boolean returned by onIntercept is ignored, so every interceptor runs. An
            // interceptor that calls addLogInterceptor or cleanLogInterceptor from inside
            // onIntercept re-enters the lock but changes the list mid-iteration.
            for (LogInterceptor interceptor : logInterceptors) {
                interceptor.onIntercept(priority, childTag, childMsg);
            }

            if (PRINT_ABLE) {
                Log.println(priority, childTag, childMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }
    public static void cleanLogInterceptor() {
        try {
            lock.lock();
            logInterceptors.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public static void addLogInterceptor(LogUtils.LogInterceptor logInterceptor) {
        if (logInterceptor == null) {
            return;
        }
        try {
            lock.lock();
            // contains uses equals, so an interceptor added twice is kept once.
            if (!logInterceptors.contains(logInterceptor)) {
                logInterceptors.add(logInterceptor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

    }

    public static boolean logInterceptorsIsEmpty() {
        return logInterceptors.size() <= 0;
    }

    /**
     * Receives the final prefixed tag and the message with the throwable text already appended.
     */
    public interface LogInterceptor {
        /**
         * 每条日志输出前回调
         */
        boolean onIntercept(int priority, String tag, String msg);
    }

    public interface StringCallback {
        void onResult(String msg);
    }
}
