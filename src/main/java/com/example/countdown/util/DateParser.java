/*
 * Converts between strings and dates through two shared static SimpleDateFormat instances.
 * parseDateFlexible switches the English-locale formatter's pattern on each attempt, and
 * formatDate does the same with the China-locale one, so the pattern last applied stays on the
 * formatter until the next call.
 */
package com.example.countdown.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class DateParser {
    /**
     * Tried in this order: month name with a 12-hour clock, month name with a 24-hour clock, then
     * the numeric form.
     */
    public static String[] PARSE_PATTERNS = { "MMM dd, yyyy hh:mm:ss aa", "MMM dd, yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss" };
    public static String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static String ENGLISH_PATTERN = "MMM dd, yyyy hh:mm:ss aa";
    private static SimpleDateFormat CHINA_FORMATTER = new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA);
    private static SimpleDateFormat ENGLISH_FORMATTER = new SimpleDateFormat(ENGLISH_PATTERN, Locale.ENGLISH);

    /**
     * month is 1-based as in Joda, and the time is midnight in the default zone.
     */
    public static DateTime createDate(int year, int month, int day) {
        return new DateTime(year, month, day, 0, 0, 0, 0);
    }

    /**
     * Tries each pattern in order and keeps only year, month and day of the first match. If no
     * pattern matches, it returns new DateTime() instead of throwing.
     */
    public static DateTime parseDateFlexible(String str) throws ParseException {
        Date date = null;
        DateTime result = null;
        for (int i = 0; i < PARSE_PATTERNS.length; i++) {
            try {
                ENGLISH_FORMATTER.applyPattern(PARSE_PATTERNS[i]);
                date = ENGLISH_FORMATTER.parse(str);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1; // XXX: 月下标从0开始
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Only the calendar date is kept; the parsed time of day is replaced by midnight.
                result = new DateTime(year, month, day, 0, 0);
                break;
            } catch (Exception ignored) {
            }
        }
        result = (result == null) ? new DateTime() : result;
        return result;
    }

    public static String formatDate(Date date, String pattern) {
        // applyPattern changes the shared formatter, so the pattern stays set after this call.
        CHINA_FORMATTER.applyPattern(pattern);
        return CHINA_FORMATTER.format(date);
    }

}
