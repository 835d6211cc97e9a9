package com.tallano.location;

// Stand-in for the location SDK client that app.location.core.WayzLocationProvider calls (absent; the names are
// the obfuscated ones the caller uses): only the members it calls; see b.

/** Client options. */
public class c {
    boolean needAddress;
    int interval = 5000;
    boolean needPosition;

    /** Whether fixes carry an address (the city). */
    public void a(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Interval between fixes, in ms. */
    public void a(int interval) {
        this.interval = interval;
    }

    /** Whether fixes carry a position (the stand-in's always do). */
    public void b(boolean needPosition) {
        this.needPosition = needPosition;
    }
}
