/*
 * Static helpers that read from an AD instance and compare its plan window with the current clock.
 */
package com.allezo.component_widget;

// Default implementations of AD's methods.
public final class AdDefaults {
    public static boolean withinPlan(AD ad) {
        long planStart = ad.getPlanStartMillis();
        long planEnd = ad.getPlanEndMillis();
        long now = System.currentTimeMillis();
        // Both bounds are inclusive; if the start is later than the end, no moment qualifies and
        // the result is false.
        return now <= planEnd && now >= planStart;
    }
    public static String getWebContent(AD ad) {
        return null;
    }
}
