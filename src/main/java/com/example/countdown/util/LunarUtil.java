package com.example.countdown.util;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;

import org.joda.time.DateTime;

/**
 * Lunar date texts and steps. A lunar date is kept in a DateTime's year, month and day fields;
 * steps go through the lunar calendar (cn.6tail lunar), leap months left out.
 */
public class LunarUtil {
    private static final String DIGITS = "〇一二三四五六七八九";

    /** A date part with a leading zero when it has one digit, e.g. "5" gives "05". */
    public static String padDatePart(String part) {
        return part.length() < 2 ? "0" + part : part;
    }

    public static String padDateNumber(int number) {
        return padDatePart(String.valueOf(number));
    }

    /**
     * A number in Chinese: a year digit by digit ("2024" gives "二〇二四"), a month in words
     * ("11" gives "十一").
     */
    public static String toLunarText(String number) {
        if (number.length() > 2) {
            StringBuilder text = new StringBuilder();
            for (char c : number.toCharArray()) {
                text.append(Character.isDigit(c) ? DIGITS.charAt(c - '0') : c);
            }
            return text.toString();
        }
        int n = Integer.parseInt(number);
        if (n < 10) {
            return String.valueOf(DIGITS.charAt(n));
        }
        return (n >= 20 ? String.valueOf(DIGITS.charAt(n / 10)) : "") + "十" + (n % 10 == 0 ? "" : String.valueOf(DIGITS.charAt(n % 10)));
    }

    /** A lunar day as written: 1 gives "初一", 10 "初十", 15 "十五", 20 "二十", 23 "廿三", 30 "三十". */
    public static String toLunarDayText(int day) {
        if (day <= 10) {
            return "初" + (day == 10 ? "十" : String.valueOf(DIGITS.charAt(day)));
        }
        if (day == 20 || day == 30) {
            return DIGITS.charAt(day / 10) + "十";
        }
        return (day < 20 ? "十" : "廿") + DIGITS.charAt(day % 10);
    }

    /**
     * The lunar date year-month-day, where month may run past 12 and day past its month's end:
     * extra months roll into the following lunar years; with keepDay the day is held within its
     * month (month and year steps), otherwise extra days run on through the lunar calendar. A lunar
     * day past the end of the DateTime month is held as that month's last day.
     */
    public static DateTime buildLunarDate(int year, int month, int day, boolean keepDay) {
        year += Math.floorDiv(month - 1, 12);
        month = Math.floorMod(month - 1, 12) + 1;
        if (keepDay) {
            day = Math.min(day, LunarMonth.fromYm(year, month).getDayCount());
        }
        Solar solar = Lunar.fromYmd(year, month, 1).getSolar().next(day - 1);
        Lunar lunar = solar.getLunar();
        DateTime first = new DateTime(lunar.getYear(), Math.abs(lunar.getMonth()), 1, 0, 0);
        return first.withDayOfMonth(Math.min(lunar.getDay(), first.dayOfMonth().getMaximumValue()));
    }
}
