package com.tallano.location.core.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationUtils {
    
    
    /**
     * This method determines whether a given location is considered to be
     * "fresh" or not. Essentially, it is not fresh if its timestamp (in
     * milliseconds) is older than the provided age. Null locations are never
     * fresh because they don't have timestamps.
     * 
     * @param l
     * @param age
     * @return boolean
     */
    public static boolean isLocationFresh(Location l, long age) {
        // A fix is fresh when its age is at most age ms. For example, with now=10000 and age=3000,
        // a fix at time 7000 is fresh and one at 6999 is not.
        return l != null && l.getTime() >= System.currentTimeMillis() - age;
    }
    
    /**
     * This method determines whether GPS is enabled on the device or not. By
     * consequence, if GPS is enabled it may be used for location polling.
     * 
     * @param context
     *            the Android Context of the application.
     * @return boolean - true if the GPS provider is enabled, otherwise false.
     */
    public static boolean isGpsEnabled(Context context) {
        // Delegates to the generic check using LocationManager.GPS_PROVIDER.
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    /**
     * This method determines whether the given provider is enabled on the
     * device or not.
     * 
     * @param context
     *            the Android Context of the application.
     * @param provider
     *            the provider name (like 'gps').
     * @return boolean - true if the provider is enabled, otherwise false.
     */
    private static boolean isProviderEnabled(Context context, String provider) {
        // Defaults to false, so a missing LocationManager or a thrown exception both read as
        // disabled.
        boolean enabled = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            try {
                enabled = lm.isProviderEnabled(provider);
            } catch (Exception e) {
            }
        }
        return enabled;
    }
    
}
