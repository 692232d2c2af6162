// Stand-in for the in-house com.ranger utility library: date text for the pickers and time stamps.
package com.ranger.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    private static final String SECOND = "HH:mm:ss";
    private static final long TWO_HOURS_MS = 2 * 60 * 60 * 1000L;

    /** Today as yyyy-MM-dd. */
    public static String getCurrentYearMonth() {
        return format(DAY, new Date());
    }

    /** Now as yyyy-MM-dd HH:mm. */
    public static String getCurrentYearMonthMinute() {
        return format(MINUTE, new Date());
    }

    /** True when day b (yyyy-MM-dd) is not before day a; false if either can't be read. */
    public static boolean compare1(String a, String b) {
        Date first = parse(DAY, a);
        Date second = parse(DAY, b);
        return first != null && second != null && !second.before(first);
    }

    /** True when end (yyyy-MM-dd HH:mm) is after start; false if either can't be read. */
    public static boolean compare(String start, String end) {
        Date first = parse(MINUTE, start);
        Date second = parse(MINUTE, end);
        return first != null && second != null && second.after(first);
    }

    /** The day (yyyy-MM-dd) of an epoch-millisecond stamp. */
    public static String stampToDateDay(String stamp) {
        return formatStamp(DAY, stamp, 0);
    }

    /** The time of day (HH:mm:ss) of an epoch-millisecond stamp. */
    public static String stampToSecond(String stamp) {
        return formatStamp(SECOND, stamp, 0);
    }

    /** The day (yyyy-MM-dd) two hours after the stamp. */
    public static String getPreTwoHourMinute(String stamp) {
        return formatStamp(DAY, stamp, TWO_HOURS_MS);
    }

    /** The time of day (HH:mm:ss) two hours after the stamp. */
    public static String getPreTwoHourMinute1(String stamp) {
        return formatStamp(SECOND, stamp, TWO_HOURS_MS);
    }

    /** Day and minute (yyyy-MM-dd HH:mm) two hours after the stamp. */
    public static String getPreTwoHourMinute2(String stamp) {
        return formatStamp(MINUTE, stamp, TWO_HOURS_MS);
    }

    private static String formatStamp(String pattern, String stamp, long offset) {
        try {
            return format(pattern, new Date(Long.parseLong(stamp.trim()) + offset));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
