/*
 * Reports whether a Location came from a mock provider. From API 18 it uses the platform flag;
 * below that it returns a static fallback that this class never changes.
 */
package com.tallano.location.device;

import android.content.Context;
import android.location.Location;
import android.os.Build;

public final class SensorUtil {
	private static boolean mockFallback = false;

	public static boolean isMockLocation(Location location, Context context) {
		if (Build.VERSION.SDK_INT >= 18) {
			return location.isFromMockProvider();
		}
		return mockFallback;
	}
}
