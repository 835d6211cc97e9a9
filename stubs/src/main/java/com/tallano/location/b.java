package com.tallano.location;

// Stand-in for the location SDK client that app.location.core.WayzLocationProvider calls (absent; the names are
// the obfuscated ones the caller uses): only the members it calls. A plain device location service: a(d) reports
// Android's own last fix (LocationManager; the city from Geocoder when an address is asked for) on the main
// thread every interval, or error 2001 when there is none, until a().

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import stubs.location.DeviceLocation;

/** The client. */
public class b {

    private final Context context;
    private final c options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public b(Context context, c options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    /** Starts locating, reporting to the listener. */
    public void a(d listener) {
        a();
        task = new Runnable() {
            @Override
            public void run() {
                Location fix = DeviceLocation.lastFix(context, true);
                if (fix == null) {
                    listener.a(new a(com.tallano.location.a.NO_LOCATION, "no location"));
                } else {
                    String city = options.needAddress ? DeviceLocation.city(context, fix) : null;
                    listener.a(new WzLocation(fix.getLatitude(), fix.getLongitude(), city));
                }
                handler.postDelayed(this, options.interval);
            }
        };
        handler.post(task);
    }

    /** Stops locating. */
    public void a() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
