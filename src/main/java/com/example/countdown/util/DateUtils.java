/*
 * Converts among java.util Date and Calendar values, Joda DateTime and display strings, and
 * measures spans between millisecond timestamps. Several helpers go through a Calendar in the
 * default time zone and shift its 0-based month to the 1-based month used by Joda and the printed
 * strings.
 */
package com.example.countdown.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class DateUtils {

    /**
     * Division truncates before abs is applied, so 5400000 ms (1.5 h) gives 1 whichever argument
     * is larger.
     */
    public static long hoursBetween(long time1, long time2) {
        return Math.abs((time1 - time2) / 1000 / 60 / 60);
    }

    /**
     * Spells the gap between a and the start of b's day as days, hours, minutes and seconds,
     * leaving out zero units; a gap of 90061000 ms gives 1天1小时1分钟1秒, and equal times give an empty
     * string.
     */
    public static String formatTimeSpan(long a, long b) {
        b = startOfDay(b);
        long[] unitMillis = {86400000L, 3600000L, 60000L, 1000L};
        String[] labels = {"天", "小时", "分钟", "秒"};
        StringBuffer format = new StringBuffer();
        long rest = Math.abs(b - a);
        for (int i = 0; i < unitMillis.length; i++) {
            long count = rest / unitMillis[i];
            if (count > 0) {
                String label = count + labels[i];
                format.append(label);
            }
            rest = rest % unitMillis[i];
        }
        return format.toString();
    }

    /**
     * Sets the hour, minute and second to zero and keeps the same local day.
     */
    private static long startOfDay(long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The month stays 0-based here, so callers such as formatDateYmd add 1 themselves.
     */
    public static int[] getYearMonthDay(Date date) {
        int[] ret = new int[3];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        ret[0] = calendar.get(Calendar.YEAR);
        ret[1] = calendar.get(Calendar.MONTH);
        ret[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return ret;
    }

    public static String formatDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Not padded, so a single-digit month or day prints as one digit.
        return year + "-" + month + "-" + day;
    }

    public static String formatCalendarDate(DateTime date) {
        // Medium date style in the default locale.
        return org.joda.time.format.DateTimeFormat.mediumDate().withLocale(Locale.getDefault()).print(date);
    }

    public static DateTime parseDate(String date) {
        // Joda throws IllegalArgumentException when the text does not match yyyy-MM-dd.
        return org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(date);
    }

    /**
     * Copies every field down to the millisecond, so the result names the same local wall time.
     */
    public static DateTime toCalendarDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // XXX: 月下标从0开始
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);
        return new DateTime(year, month, day, hour, minute, second, millisecond);
    }

    public static String formatDateString(DateTime date) {
        return (LunarUtil.padDatePart(String.valueOf(date.getYear()))) + '-' +
                LunarUtil.padDatePart(String.valueOf(date.getMonthOfYear())) + '-' +
                LunarUtil.padDateNumber(date.getDayOfMonth());
    }

    public static String formatDateYmd(Date date) {
        int ret[] = DateUtils.getYearMonthDay(date);
        int year = ret[0];
        int month = ret[1];
        int day = ret[2];
        return (LunarUtil.padDatePart(String.valueOf(year))) + '-' +
                LunarUtil.padDatePart(String.valueOf(month + 1)) + '-' +
                LunarUtil.padDateNumber(day);

    }

    /**
     * month is 1-based. The Calendar starts from now and only its date fields are set, so the time
     * of day is the current time.
     */
    public static Date createDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        Date date = new Date();
        date.setTime(calendar.getTimeInMillis());
        return date;
    }

    /**
     * Rebuilds the same wall time in the default zone from the DateTime's fields and turns the
     * 1-based month back into Calendar's 0-based form.
     */
    public static Date toDate(DateTime date) {
        int year = date.getYear();
        int month = date.getMonthOfYear() - 1;
        int day = date.getDayOfMonth();
        int hour = date.getHourOfDay();
        int minute = date.getMinuteOfHour();
        int second = date.getSecondOfMinute();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        return new Date(calendar.getTimeInMillis());
    }

}
