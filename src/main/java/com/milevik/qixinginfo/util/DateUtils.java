package com.milevik.qixinginfo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times for the lists and titles. Every method takes epoch milliseconds.
 */
public class DateUtils {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** For file names: digits only. */
    public static String formatCompactDateTime(long millis) {
        return format("yyyyMMddHHmmss", millis);
    }

    /** The day that heads a price title, e.g. "05月08日"; a time of 0 (none) gives "". */
    public static String formatDate(long millis) {
        if (millis == 0) {
            return "";
        }
        return format("MM月dd日", millis);
    }

    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatFullDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatHourMinute(long millis) {
        return format("HH:mm", millis);
    }

    public static String formatMonthDayTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** The day alone, so that two times on one day give the same text. */
    public static String formatSlashDate(long millis) {
        return format("yyyy/MM/dd", millis);
    }

    /** Today's times show the minute, older ones the day. */
    public static String formatSmartTime(long millis) {
        if (format("yyyyMMdd", millis).equals(format("yyyyMMdd", System.currentTimeMillis()))) {
            return format("HH:mm", millis);
        }
        return format("MM-dd", millis);
    }

    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatTimestamp(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatWithPattern(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /** A text that does not match the pattern gives the present moment. */
    public static Date parseDate(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
