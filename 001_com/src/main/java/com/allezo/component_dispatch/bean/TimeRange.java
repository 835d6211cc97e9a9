package com.allezo.component_dispatch.bean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A daily time window read from start and stop strings using its own date format.
 */
public interface TimeRange {

    boolean contains(Calendar calendar);

    SimpleDateFormat getDateFormat();

    int getIntervalTime();

    int getPlayTime();

    String getStartTime();

    String getStopTime();

    Date startDate();

    Date stopDate();
}
