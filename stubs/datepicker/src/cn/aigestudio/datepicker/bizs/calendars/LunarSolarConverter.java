// Stand-in for cn.aigestudio.datepicker.bizs.calendars.LunarSolarConverter: lunar and solar dates on DateTime, by the cn.6tail lunar calendar.
package cn.aigestudio.datepicker.bizs.calendars;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;

import org.joda.time.DateTime;

/**
 * A lunar date is held in a DateTime's year, month and day fields, with the time of day kept. A
 * leap month is held as the month it follows, and a lunar day past the end of the DateTime month
 * (the 29th or 30th of month 2) as that month's last day.
 */
public class LunarSolarConverter {
    public static DateTime lunarToSolar(DateTime lunar) {
        int year = lunar.getYear(), month = lunar.getMonthOfYear();
        int day = Math.min(lunar.getDayOfMonth(), LunarMonth.fromYm(year, month).getDayCount());
        Solar solar = Lunar.fromYmd(year, month, day).getSolar();
        return new DateTime(solar.getYear(), solar.getMonth(), solar.getDay(), lunar.getHourOfDay(),
                lunar.getMinuteOfHour(), lunar.getSecondOfMinute());
    }

    public static DateTime solarToLunar(DateTime solar) {
        Lunar lunar = Solar.fromYmd(solar.getYear(), solar.getMonthOfYear(), solar.getDayOfMonth()).getLunar();
        DateTime first = new DateTime(lunar.getYear(), Math.abs(lunar.getMonth()), 1, solar.getHourOfDay(),
                solar.getMinuteOfHour(), solar.getSecondOfMinute());
        return first.withDayOfMonth(Math.min(lunar.getDay(), first.dayOfMonth().getMaximumValue()));
    }
}
