/*
 * Fires a clock sync once per second, aligned to whole seconds of the corrected clock from
 * TimeHelper.now, by calling syncClock on the given manager with -1 as the group id.
 */
package com.allezo.component_dispatch_sync;

import android.os.RemoteException;

import java.util.Calendar;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.concurrent.ExecutorFactory;

final class LocalTimer {
    private final TimerTask task;
    private final ScheduledExecutorService executor = ExecutorFactory.newScheduledExecutor("localTimer");
    private ScheduledFuture<?> future;

    public LocalTimer(DispatchSyncManager listener) {
        task = new TimerTask(listener);
    }

    /**
     * Any running schedule is cancelled first, so restarts never stack.
     */
    public void restart() {
        if (future != null) {
            future.cancel(true);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeHelper.now());
        // Delay to the next whole second: at 250 ms past a second, the first run comes after 750
        // ms; at exactly 0 ms, it waits a full 1000 ms.
        int firstDelay = 1000 - calendar.get(Calendar.MILLISECOND);
        future = executor.scheduleAtFixedRate(task, firstDelay, 1000, TimeUnit.MILLISECONDS);
    }

    static class TimerTask implements Runnable {

        private DispatchSyncManager listener;

        public TimerTask(DispatchSyncManager listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // The RemoteException is swallowed so it cannot escape run and end the fixed-rate
            // schedule.
            try {
                // 每秒同步时间
                listener.syncClock(-1, TimeHelper.now());
            } catch (RemoteException e) {
            }
        }
    }
}
