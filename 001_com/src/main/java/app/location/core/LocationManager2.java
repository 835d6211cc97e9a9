/*
 * Runs a one-shot location request with a timeout over any LocationProvider and caches fixes in
 * one static point. locateWith installs a callback that records the fix, stops the provider and
 * releases a latch. It then schedules a task that waits on the latch, and only after that starts
 * the provider. That task ends by reporting the cached point, which is the new fix, an earlier
 * one, or the initial -1, -1.
 */
package app.location.core;

import android.Manifest;
import android.content.Context;

import androidx.annotation.RequiresPermission;

import app.concurrent.ExecutorFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class LocationManager2 {

    private final ExecutorService executor = ExecutorFactory.newExecutor("LocationManager");
    private static final LocationManager2 INSTANCE = new LocationManager2();

    private LocationManager2(){}

    public static LocationManager2 getInstance(){
        return INSTANCE;
    }

    /**
     * Never replaced: fixes overwrite this one PointD in place, so getLastPoint returns a live
     * shared object.
     */
    private final static AtomicReference<PointD> lastPoint = new AtomicReference<>(new PointD(-1D, -1D));

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void locate(Context context, int timeout, LocationProvider.LocationCallback callback) {
        this.locateWith(new WayzLocationProvider(context,  1000), timeout, callback);
    }

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void locateWith(LocationProvider provider, int timeout, LocationProvider.LocationCallback callback) {
       final CountDownLatch latch = new CountDownLatch(1);

       // The provider is stopped after its first fix (the callback keeps only a weak reference),
       // or by the waiting task when the timeout passes with no fix.
       provider.setCallback(new WeakProviderCallback(provider){
           @Override
           public void onLocation(double log, double lat, String city) {
               super.onLocation(log, lat, city);
               latch.countDown();
           }
       });
       executor.execute(()->{
            try {
                // timeout is in seconds: with 10 and no fix, await returns after 10 s with the
                // count still 1.
                latch.await(timeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // A count above zero means no fix arrived, so the provider is stopped here;
                // otherwise the fix callback has already stopped it.
                if (latch.getCount() > 0) provider.stop();
                PointD pointD = lastPoint.get();
                // Runs on the executor thread.
                callback.onLocation(pointD.x, pointD.y, pointD.city);
            }
       });

       // Started only after the callback and the waiting task are in place.
       provider.start();
    }

    static class WeakProviderCallback implements LocationProvider.LocationCallback{

        private final WeakReference<LocationProvider> provider;
        public WeakProviderCallback(LocationProvider provider) {
            this.provider = new WeakReference<>(provider);
        }

        @Override
        public void onLocation(double log, double lat, String city) {
            lastPoint.get().set(log, lat, city);
            if (provider == null) return;
            LocationProvider provider = this.provider.get();
            if (provider == null) return;
            provider.stop();
        }
    }

    public PointD getLastPoint(){
        return lastPoint.get();
    }
}
