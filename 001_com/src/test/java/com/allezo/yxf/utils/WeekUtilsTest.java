package com.allezo.yxf.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The weekly power on/off rule: a weekday's time in the current week, or in the next once it has passed. */
@RunWith(RobolectricTestRunner.class)
public class WeekUtilsTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void weekdayTimeKeepsTheHourAndMovesPastDaysToNextWeek() {
        long wednesdayNoon = at(2026, Calendar.DECEMBER, 16, 12, 0);
        long eightThirty = at(2020, Calendar.JANUARY, 1, 8, 30);

        assertEquals(at(2026, Calendar.DECEMBER, 18, 8, 30),
                WeekUtils.getWeekdayTime(wednesdayNoon, eightThirty, Calendar.FRIDAY));
        assertEquals(at(2026, Calendar.DECEMBER, 21, 8, 30),
                WeekUtils.getWeekdayTime(wednesdayNoon, eightThirty, Calendar.MONDAY));
        assertEquals(at(2026, Calendar.DECEMBER, 16, 8, 30),
                WeekUtils.getWeekdayTime(wednesdayNoon, eightThirty, Calendar.WEDNESDAY));
        assertEquals(at(2026, Calendar.DECEMBER, 23, 8, 30), WeekUtils.getNextWeekMillis(at(2026, Calendar.DECEMBER, 16, 8, 30)));
    }
}
