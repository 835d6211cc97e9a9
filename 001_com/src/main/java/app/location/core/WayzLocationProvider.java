/*
 * Adapts a location client from com.tallano.location to the LocationProvider interface. The client
 * is built in the constructor from the context and the given interval, and a listener is
 * registered on it on start.
 */
package app.location.core;

import android.content.Context;

import com.tallano.location.WzLocation;

public class WayzLocationProvider implements LocationProvider {

    private final com.tallano.location.b client;
    private LocationCallback callback;

    public WayzLocationProvider(Context context, int interval) {

        final com.tallano.location.c options = new com.tallano.location.c();
        options.a(true);
        options.a(interval);
        options.b(true);
        client = new com.tallano.location.b(context, options);
    }

    @Override
    public void start() {
        client.a(new com.tallano.location.d() {
            @Override
            public void a(WzLocation location) {
                // The callback is read on each fix, so null fixes and an unset callback deliver
                // nothing.
                if (callback != null && location != null)
                    callback.onLocation(location.getLongitude(), location.getLatitude(), location.e());
            }

            // Errors produce no callback, so a waiting caller falls back on its timeout.
            @Override
            public void a(com.tallano.location.a error) {

            }
        });
    }

    @Override
    public void stop() {
        client.a();
    }

    @Override
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

}
