/*
 * A daily window given as start and stop strings, parsed with the range's own date format, along
 * with play and interval times. The default methods delegate parsing and containment to
 * TimeRangeUtils.
 */
package com.allezo.component_dispatch.bean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public interface TimeRange {

    /**
     * Is false when either bound fails to parse; see TimeRangeUtils.contains for how the bounds
     * are treated.
     */
    default boolean contains(Calendar calendar) {
        return TimeRangeUtils.contains(this, calendar);
    }

    SimpleDateFormat getDateFormat();

    int getIntervalTime();

    int getPlayTime();

    String getStartTime();

    String getStopTime();

    default Date startDate() {
        return TimeRangeUtils.startDate(this);
    }

    default Date stopDate() {
        return TimeRangeUtils.stopDate(this);
    }
}
