package com.tallano.location;

// Stand-in for the location SDK client that app.location.core.WayzLocationProvider calls (absent; the names are
// the obfuscated ones the caller uses): only the members it calls; see b.

/** An error reported instead of a fix. */
public class a {
    /** No fix could be had (the SDK's offline code when the device has no location either). */
    static final int NO_LOCATION = 2001;

    final int code;
    final String message;

    a(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
