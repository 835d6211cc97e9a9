/*
 * Contract for choosing one item from a strategy's time slots, or null when none qualifies.
 */
package com.allezo.schedule.strategy;

import androidx.annotation.NonNull;

import com.allezo.yxf.bean.iot.ResponseStrategyItem;

import java.util.List;

public interface ItemSelector {
    ResponseStrategyItem select(@NonNull List<ResponseStrategyItem> items);
}
