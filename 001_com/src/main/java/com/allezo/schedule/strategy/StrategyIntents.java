/*
 * Returns no intent for any handler, so StrategyDispatcher falls back to its default receiver
 * intent.
 */
package com.allezo.schedule.strategy;

import android.content.Intent;

public final class StrategyIntents {

    public static Intent intentOf(StrategyHandler handler) {
        return null;
    }
}
