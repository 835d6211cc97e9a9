package com.tallano.location.core.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Wraps the GPS provider of the system LocationManager and caches the most recent fix. The manager
 * reference is taken once, in the constructor.
 */
public class GpsLocationTracker implements android.location.LocationListener {
	private final Context context;
	
	// Store last known location
	private Location lastLocation;
	// Sdk system location manager
	private LocationManager locationManager;
	// This instance's location listener
	private LocationListener listener;
	
	private boolean requesting = false;
	
	static {
		new ArrayList<>();
	}
	
	@SuppressLint({"MissingPermission",})
	public GpsLocationTracker(Context context) {
		this.context = context;
		try {
			this.locationManager = (LocationManager) context.getSystemService("location");
			// Seeds the cache from the GPS provider only. If the manager is missing or the call
			// throws, the cached value stays null until the first update arrives.
			this.lastLocation = this.locationManager != null ? this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the last known location for this location tracker
	 * 
	 * @return Location
	 */
	public Location getLastLocation() {
		return this.lastLocation;
	}
	
	/**
	 * Starts location updates
	 * 
	 * @return void
	 */
	@SuppressLint({"MissingPermission",})
	public void startUpdates() {
		// The requesting flag guards against registering this tracker twice with the
		// LocationManager.
		if (!this.requesting) {
			if (LocationUtils.isGpsEnabled(this.context)) {
				if (this.locationManager != null) {
					try {
						// Asks for an update at most every 1000 ms with no minimum distance, so
						// every fix is delivered.
						this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, this);
						// Set only once registered, so a later startUpdates tries again while GPS
						// is off or the request threw.
						this.requesting = true;
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * Stops location updates
	 * 
	 * @return void
	 */
	@SuppressLint({"MissingPermission",})
	public final void stopUpdates() {
		// The flag is only cleared when a manager exists. With no manager, requesting stays true.
		if (this.requesting && this.locationManager != null) {
			try {
				this.locationManager.removeUpdates(this);
			} catch (Exception e) {
			}
			this.requesting = false;
		}
	}
	
	/**
	 * Callback method from Location API requesting updates
	 * 
	 * @param location
	 * @return void
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (this.listener != null) {
			this.listener.onLocationChanged(location);
		}
		
		// The forwarded listener sees the new fix before getLastLocation returns it.
		this.lastLocation = location;
	}
	
	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onProviderEnabled(String provider) {}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
}
