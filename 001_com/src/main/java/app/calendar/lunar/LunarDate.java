package app.calendar.lunar;

import android.icu.util.ChineseCalendar;

/**
 * Today's date in the Chinese lunar calendar, as the Chinese names of its month and day
 * (month without the trailing "月", e.g. "闰四", "腊"; day e.g. "初八", "廿三").
 */
public class LunarDate {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TENS = {"初", "十", "廿", "三"};

    private final int month;
    private final boolean leap;
    private final int day;

    public LunarDate() {
        ChineseCalendar calendar = new ChineseCalendar();
        month = calendar.get(ChineseCalendar.MONTH);
        leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
    }

    public String getMonth() {
        return (leap ? "闰" : "") + MONTHS[month];
    }

    public String getDay() {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        return TENS[day / 10] + NUMBERS[day % 10 - 1];
    }
}
