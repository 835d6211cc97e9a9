/*
 * Records uncaught exceptions to timestamped ".trace" files in a given directory, then hands each
 * crash to the handler that was the default when this one was built. Each crash is handled on the
 * handler's own executor, in the order trace file, onCrash, previous handler.
 */
package com.allezo.yixinfa.assist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import app.concurrent.AppInstallUtils;
import app.concurrent.ExecutorFactory;

/**
 * 监听崩溃时，将崩溃信息保存本地
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {


    /**
     * Whatever handler was the default at construction time; every crash is forwarded to it last.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    final ExecutorService executor;
    private final SimpleDateFormat dateFormat;

    private File logDir;

    public CrashHandler(File logDir) {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.executor = ExecutorFactory.create("uncaughtExceptionPool");
        this.dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        this.logDir = logDir;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        executor.execute(() -> {
            writeTrace(e);
            onCrash(t, e);
            defaultHandler.uncaughtException(t, e);
        });
    }

    private void writeTrace(Throwable e) {
        if (e == null) {
            return;
        }
        PrintWriter writer = null;
        try {
            // The file is named by the second it was written, in the pattern yyyy_MM_dd_HH_mm_ss.
            // A second crash in the same second opens the same name, and FileOutputStream
            // truncates it.
            writer = new PrintWriter(new FileOutputStream(logDir.getAbsolutePath() + File.separator + dateFormat.format(new Date()) + ".trace"));
            e.printStackTrace(writer);
            writer.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            AppInstallUtils.closeQuietly(writer);
        }
    }

    /**
     * 子类处理自己的事情
     */
    public void onCrash(Thread t, Throwable e) {
        throw null;
    }

}
