/*
 * Persists the latest network type and signal level in the app's default SharedPreferences, so the
 * icon can be seeded before the service connects. The service's saveState and clearState write
 * them, and NetWorkStateInstance and WifiSlotViewHelper read them. Both getters return 0 when the
 * key has never been written, and 0 is not one of the NetWorkStateConfig type codes.
 */
package com.allezo.component_widget.signal_strength;

import android.content.Context;
import android.preference.PreferenceManager;

class SignalStrengthCache {

    private static final String KEY_STRENGTH_LEVEL = "signal_strength_level";
    private static final String KEY_STRENGTH_TYPE = "signal_strength_type";

    public static int getSignalStrength(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_STRENGTH_LEVEL, 0);
    }

    public static int getSignalStrengthType(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_STRENGTH_TYPE, 0);
    }

    /**
     * commit writes synchronously on the calling thread, so a read made right after it sees the
     * new value.
     */
    public static void putSignalStrength(final Context context, final int level) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_STRENGTH_LEVEL, level)
                .commit();
    }

    public static void putSignalStrengthType(final Context context, final int type) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_STRENGTH_TYPE, type)
                .commit();
    }
}
