package com.tallano.location;

// Stand-in for the location SDK client that app.location.core.WayzLocationProvider calls (absent; the names are
// the obfuscated ones the caller uses): only the members it calls; see b.

/** Listener of the client: a fix, or an error. */
public interface d {
    void a(WzLocation location);

    void a(a error);
}
