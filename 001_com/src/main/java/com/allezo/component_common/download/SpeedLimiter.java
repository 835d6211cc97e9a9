/*
 * Caps read throughput for the whole process using a one-second window. A background task stamps
 * the window start and zeroes the byte count every second. Meanwhile, throttle adds each read's
 * bytes and, once the count reaches the limit, sleeps out the rest of the window. Throttling stays
 * off until setLimit stores a positive value.
 */
package com.allezo.component_common.download;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class SpeedLimiter {
    private static final SpeedLimiter instance = new SpeedLimiter();
    private AtomicInteger limit = new AtomicInteger(-1); // 默认无限制
    private AtomicLong bytesInWindow = new AtomicLong(0);
    private AtomicLong windowStart = new AtomicLong(0);
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private SpeedLimiter() {
        // 定时重置窗口
        scheduler.scheduleAtFixedRate(
                () -> {
                    windowStart.set(System.currentTimeMillis());
                    bytesInWindow.set(0);
                },
                0, 1, TimeUnit.SECONDS);
    }

    public static SpeedLimiter getInstance() {
        return instance;
    }

    public synchronized void setLimit(int kb) {
        // Example: setLimit(100) stores 102400 bytes per second, and setLimit(0) stores 0, which
        // turns throttling off.
        limit.set(kb * 1024); // 转为 bytes/s
    }

    public synchronized void throttle(String url, long total, long current,
                                      long bytesInChunk, int readBytes) {
        if (this.limit.get() <= 0) return; // 无限速

        long currentTime = System.currentTimeMillis();
        long usedBytes = bytesInWindow.addAndGet(readBytes);

        // Example: with a limit of 102400, if the count reaches 102400 bytes 400 ms into the
        // window, the thread sleeps 600 ms. The sleep holds this object's lock, so other throttle
        // calls wait as well.
        if (usedBytes >= this.limit.get()) {
            long timeSpent = currentTime - windowStart.get();
            if (timeSpent < 1000) { // 剩余时间
                try {
                    Thread.sleep(1000 - timeSpent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
