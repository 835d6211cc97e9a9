package com.tallano.location.engine;

import com.tallano.location.util.ErrorHandler;
import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.toolkit.model.ReportSettings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for collectors that run collect and then upload on a fixed Timer schedule.
 */
public abstract class TimedTask implements Collector {
    protected Timer timer;
    protected LocationConfig settings;
    protected ReportSettings config;
    public boolean running = false;

    @Override
    public void setConfig(ReportSettings config) {
        this.config = config;
    }

    @Override
    public void stop() {
        // A cancelled Timer cannot be rescheduled, so start always builds a new one.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }


    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start(int period, int delay, LocationConfig settings) {
        // Cancels any earlier timer so restarting never leaves two schedules running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Set on the Timer thread so that failures outside the catch block reach the
                // shared handler.
                Thread.currentThread().setUncaughtExceptionHandler(ErrorHandler.uncaughtHandler);
                try {
                    TimedTask.this.collect();
                    TimedTask.this.upload();
                } catch (Throwable ignored) {
                }
            }
        }, delay, period);

    }

    public abstract void collect();
}
