/*
 * Display data that also carries its play strategy: lists of time ranges keyed by an integer.
 */
package com.allezo.component_dispatch.bean;

import com.allezo.component_widget.v2.IDisplayData;

import java.util.ArrayList;
import java.util.HashMap;

// 播放策略
public interface IDispatchData extends IDisplayData {

	HashMap<Integer, ArrayList<TimeRange>> getStrategyDetail();
}
