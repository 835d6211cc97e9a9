package com.allezo.yxf.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A timed ad's daily window: the time of day must fall after the start and within the stop second. */
@RunWith(RobolectricTestRunner.class)
public class TimeRangeImpTest {

    private static Calendar at(int hour, int minute, int second, int millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, 14, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar;
    }

    private static TimeRangeImp range(String start, String stop) {
        TimeRangeImp range = new TimeRangeImp();
        range.setStartTime(start);
        range.setStopTime(stop);
        return range;
    }

    @Test
    public void containsTheTimesOfDayInsideTheWindow() {
        TimeRangeImp workHours = range("08:00:00", "18:00:00");

        assertTrue(workHours.contains(at(12, 0, 0, 0)));
        assertTrue(workHours.contains(at(18, 0, 0, 500)));
        assertFalse(workHours.contains(at(7, 59, 59, 0)));
        assertFalse(workHours.contains(at(18, 0, 1, 0)));
    }

    @Test
    public void aWindowWithAnUnreadableBoundContainsNothing() {
        assertFalse(range("8 o'clock", "18:00:00").contains(at(12, 0, 0, 0)));
        assertFalse(range("08:00:00", null).contains(at(12, 0, 0, 0)));
    }
}
