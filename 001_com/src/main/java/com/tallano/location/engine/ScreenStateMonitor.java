package com.tallano.location.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tallano.location.toolkit.model.LocationConfig;

import java.util.HashSet;

/**
 * Stops the registered collectors when the screen turns off and restarts only those that were
 * running.
 */
public class ScreenStateMonitor {
    private HashSet<TaskEntry> entries = new HashSet<>();
    private LocationConfig settings;
    private Context context;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            try {
                if (intent.getAction() == null) return;

                if (settings == null) return;

                if (settings.screenMonitorDisabled) {
                    return;
                }

                if (entries == null)
                    return;

                if (entries.size() == 0)
                    return;
                // Holds the same class-level lock as addEntry, so the set is not changed while it
                // is being iterated.
                synchronized (ScreenStateMonitor.class) {
                    switch (intent.getAction()) {
                        case Intent.ACTION_SCREEN_ON:
                            //亮屏
                            for (TaskEntry entry : entries) {
                                if (entry.active && entry.task != null) {
                                    // Uses the interval and delay given in addEntry, not the
                                    // collector's last values.
                                    entry.task.start(entry.interval, entry.delay, settings);
                                }
                            }
                            break;
                        case Intent.ACTION_SCREEN_OFF:
                            //锁屏
                            for (TaskEntry entry : entries) {
                                // Records whether the task was running before stopping it, so the
                                // next screen-on restarts only tasks that were active.
                                entry.active = false;
                                if (entry.task != null) {
                                    if (entry.task.isRunning()) {
                                        entry.active = true;
                                    }
                                    entry.task.stop();
                                }
                            }
                            break;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    };

    public void start(Context ctx, LocationConfig settings) {
        try {
            this.settings = settings;
            this.context = ctx;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            if (ctx != null) {
                // When monitoring is disabled nothing is registered, and stop then fails quietly
                // inside its catch block.
                if (settings.screenMonitorDisabled) return;
                ctx.registerReceiver(receiver, filter);
            }
        } catch (Throwable ignored) {
        }
    }

    public void addEntry(Collector task, int interval, int delay) {
        try {
            TaskEntry entry = new TaskEntry();
            entry.active = false;
            entry.task = task;
            entry.interval = interval;
            entry.delay = delay;
            synchronized (ScreenStateMonitor.class) {
                entries.add(entry);
            }
        } catch (Throwable ignored) {
        }
    }

    public void stop() {
        try {
            // If start was never called, context is null and the exception is swallowed.
            context.unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }

    }

    static class TaskEntry {
        boolean active = false;
        int interval = 0;
        Collector task;
        int delay;
    }

}
