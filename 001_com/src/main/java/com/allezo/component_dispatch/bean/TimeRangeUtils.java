/*
 * Parses a range's start and stop strings, moves those times of day onto a reference day, and
 * tests whether a moment lies inside. Parse failures are logged and become null, which callers
 * treat as no match.
 */
package com.allezo.component_dispatch.bean;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.log.Logger;

public final class TimeRangeUtils {

    /**
     * Keeps the hour, minute, second and millisecond of date but takes the year, month and day
     * from calendar; a parsed "08:30" becomes 08:30 on the calendar's day. The result uses the
     * default time zone.
     */
    public static Calendar alignToDay(Date date, Calendar calendar) {
        Calendar result = Calendar.getInstance();
        result.setTime(date);
        result.set(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DAY_OF_MONTH));
        return result;
    }

    /**
     * Both bounds are exclusive; the stop is pushed to millisecond 999, so with a stop of 10:00:00
     * the moment 10:00:00.500 is inside and 10:00:00 exactly at start is not. Because both bounds
     * land on the same day, a stop earlier than the start contains nothing.
     */
    public static boolean contains(TimeRange timeRange, Calendar date) {
        Date startDate = timeRange.startDate();
        if (startDate == null) {
            return false;
        }
        Date stopDate = timeRange.stopDate();
        if (stopDate == null) {
            return false;
        }
        Calendar startTime = alignToDay(startDate, date);
        Calendar stopTime = alignToDay(stopDate, date);
        stopTime.set(Calendar.MILLISECOND, 999);
        if (date.after(startTime) && date.before(stopTime)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first range in list order that contains the moment. A null or empty list, or no
     * match, yields null.
     */
    public static TimeRange findTimeRange(List<TimeRange> list, Calendar calendar) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (TimeRange timeRange : list) {
            if (timeRange.contains(calendar)) {
                return timeRange;
            }
        }
        return null;
    }

    public static boolean containsTimeRange(List<TimeRange> list, Calendar calendar) {
        return findTimeRange(list, calendar) != null;
    }

    /**
     * Returns null for an empty start string, and also when parsing throws a ParseException or
     * NumberFormatException; each case is logged.
     */
    public static Date startDate(TimeRange timeRange) {
        String startTime = timeRange.getStartTime();
        if (TextUtils.isEmpty(startTime)) {
            Logger.error("startDate startTime isEmpty");
            return null;
        }
        SimpleDateFormat df = timeRange.getDateFormat();
        Date startDate = null;
        try {
            startDate = df.parse(startTime);
        } catch (ParseException e) {
            Logger.error("startDate ParseException startTime : " + startTime, e);
        } catch (NumberFormatException e) {
            Logger.error("startDate NumberFormatException startTime : " + startTime, e);
        }
        return startDate;
    }

    /**
     * Mirrors startDate for the stop string: null when the string is empty or fails to parse.
     */
    public static Date stopDate(TimeRange timeRange) {
        String stopTime = timeRange.getStopTime();
        if (TextUtils.isEmpty(stopTime)) {
            Logger.error("stopDate stopTime isEmpty");
            return null;
        }
        SimpleDateFormat df = timeRange.getDateFormat();
        Date stopDate = null;
        try {
            stopDate = df.parse(stopTime);
        } catch (ParseException e) {
            Logger.error("stopDate ParseException stopTime : " + stopTime, e);
        } catch (NumberFormatException e) {
            Logger.error("stopDate NumberFormatException stopTime : " + stopTime, e);
        }
        return stopDate;
    }
}
