/*
 * Contract for one scheduled display item. It covers the ids placing the item in a screen,
 * template and slot, its typed content, ad type, limit settings and strategies, tracking values,
 * plan window, duration, and start and end times that can be updated.
 */
package com.allezo.component_widget.v2;

import java.util.ArrayList;
import java.util.HashMap;

public interface IDisplayData {
    int STRATEGY_TYPE_UNLIMITED = 1;
    int STRATEGY_TYPE_COUNT = 3;
    int STRATEGY_TYPE_DAY = 2;
    int STRATEGY_TYPE_SLICE = 6;

    int getId();

    String getAdType();

    int getLimitType();

    int getLimitCount();

    HashMap<Integer, ArrayList<Integer>> getStrategies();

    String getTrackUrl();

    String getTraceId();

    long getDisplayStartTimeMillis();

    void updateDisplayStartTimeMillis(long timeMillis);

    long getDisplayEndTimeMillis();

    void updateDisplayEndTimeMillis(long timeMillis);

    int getScreenId();

    int getTemplateId();

    int getSlotId();

    int indexOfAssistSort();

    <Content extends IContent> Content getDisplayContent();

    Level level();

    int sort();

    int hashCodeBySlot();

    long getPlanStartMillis();

    long getPlanEndMillis();

    long getDurationMillis();

    /**
     * Each level carries a number from 7 to 10 in declaration order, read through level(). The
     * number differs from the ordinal; EMERGENCY has ordinal 3 but level 10.
     */
    public enum Level {

        REASSURED(7), NORAML(8), ATTIME(9), EMERGENCY(10);

        Level(int level) {
            this.level = level;
        }

        private int level;

        public int level() {
            return level;
        }
    }
}
