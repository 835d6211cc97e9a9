/*
 * Returns the first item that has not ended by Clock.now(). The dispatcher sorts items by start
 * beforehand, so this is the earliest unfinished slot, which may not have begun yet.
 */
package com.allezo.schedule.strategy;

import androidx.annotation.NonNull;

import app.concurrent.Clock;
import com.allezo.yxf.bean.iot.ResponseStrategyItem;

import java.util.List;

public class CurrentItemSelector implements ItemSelector {
    @Override
    public ResponseStrategyItem select(@NonNull List<ResponseStrategyItem> items) {
        long now = Clock.now();
        for (ResponseStrategyItem item : items) {
            // A stop equal to now counts as ended.
            boolean timeout = item.getStopMillisecond() <= now;
            if (!timeout) {
                return item;
            }
        }
        return null;
    }
}
