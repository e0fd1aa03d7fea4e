/*
 * Robolectric tests of day counting and day text through MomentFormatter and Moment. The default
 * zone is set to UTC, and after each test it is restored together with the Joda clock. Moments are
 * stored through MomentService first because the formatter moves repeating moments forward and
 * saves them. The tests then read the stored date back to check that step.
 */
package com.example.countdown;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.example.countdown.activity.MomentActivity;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.enumeration.DateType;
import com.example.countdown.db.MomentService;
import com.example.countdown.util.MomentFormatter;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** J6: day counts, templates, repeating and lunar moments, through MomentFormatter and Moment. */
@RunWith(RobolectricTestRunner.class)
public class CountdownRulesTest {
    private DateTimeZone zone;
    private Context app;

    @Before
    public void utc() {
        zone = DateTimeZone.getDefault();
        // A fixed zone keeps local day boundaries, and with them the day counts, the same on any
        // machine.
        DateTimeZone.setDefault(DateTimeZone.UTC);
        app = RuntimeEnvironment.getApplication();
        // The page's progress dialog animates without end: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void restore() {
        DateTimeZone.setDefault(zone);
        // Undoes the fixed clock that the lunar test sets.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private Moment saved(String name, DateTime date, int period, DateType type) {
        Moment m = new Moment();
        m.setName(name);
        m.setNote("note");
        m.setDateTime(date);
        m.setPeriodType(period);
        m.setDateType(type);
        // Storing gives the moment the id that later reads look it up by.
        MomentService.put(m);
        return m;
    }

    private MomentFormatter list(Moment m) {
        // The list's three templates, which yield texts such as Today, 3 days ago and 3 days left.
        return new MomentFormatter(app).setMoment(m).setTodayTemplateRes(R.string.count_list_today)
                .setPastTemplateRes(R.string.count_list_since).setFutureTemplateRes(R.string.count_list_until);
    }

    /** The formatter's days, and the stored date after it ran, as a calendar date. */
    private LocalDate advanced(Moment m, int expectedDays) {
        // Counting days also advances and saves a repeating moment, so the date read back shows
        // the step taken.
        assertEquals(expectedDays, new MomentFormatter(app).setMoment(m).getDays());
        return MomentService.get(m.getId()).getDateTime().toLocalDate();
    }

    @Test
    public void pastTodayAndFutureCounts() {
        DateTime now = new DateTime();
        Moment past = saved("past", now.minusDays(3), 0, DateType.SOLAR);
        assertEquals(-3, list(past).getDays());
        assertEquals("3\ndays ago", list(past).getText());
        // Period 0 does not repeat, so counting left the stored date three days back.
        assertEquals(now.minusDays(3).toLocalDate(), MomentService.get(past.getId()).getDateTime().toLocalDate());
        assertEquals("Today", list(saved("today", new DateTime(), 0, DateType.SOLAR)).getText());
        Moment future = saved("future", now.plusDays(3), 0, DateType.SOLAR);
        assertEquals("3\ndays left", list(future).getText());
        // True gives the day count without its sign, and false keeps the sign.
        assertEquals("3", new MomentFormatter(app).setMoment(past).getDaysText(true));
        assertEquals("-3", new MomentFormatter(app).setMoment(past).getDaysText(false));
        // less than a day ahead still counts as one day
        assertEquals(1, list(saved("soon", now.plusHours(2), 0, DateType.SOLAR)).getDays());
    }

    @Test
    public void templatePlaceholders() {
        Moment m = saved("Party", new DateTime().plusDays(5), 0, DateType.SOLAR);
        m.setNote("abcdefgh");
        SpannableStringBuilder text = new MomentFormatter(app).setMoment(m).setTitleSize(20).setDescriptionSize(10)
                .setFutureTemplate("<font size=@titleSize>@name in @days</font><br><b>dropped</b>"
                        + "<font size=@descriptionSize maxLength=5>@note</font>")
                .getSpannedText();
        // The title font becomes a 20 dip size span starting at 0, br becomes a newline, and the
        // bold text is dropped. maxLength 5 cuts the eight-letter note to abcde with an ellipsis.
        assertEquals("Party in 5\nabcde...", text.toString());
        AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(2, spans.length);
        assertEquals(20, spans[0].getSize());
        assertTrue(spans[0].getDip());
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(10, spans[1].getSize());
        assertEquals("abcde...", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());

        // double-byte characters count twice against maxLength; a bad size leaves the text plain
        m.setNote("春节快乐abc");
        SpannableStringBuilder wide = new MomentFormatter(app).setMoment(m)
                .setFutureTemplate("<font size=x>@name</font><font size=9 maxLength=10>@note</font>").getSpannedText();
        // Four double-byte characters use 8 of the 10 units, leaving room for two letters before
        // the ellipsis. The size x font gives no span, so only the size 9 span is left.
        assertEquals("Party春节快乐ab...", wide.toString());
        assertEquals(1, wide.getSpans(0, wide.length(), AbsoluteSizeSpan.class).length);
    }

    @Test
    public void repeatingMomentsMoveForwardAndAreSaved() {
        DateTime now = new DateTime();
        LocalDate today = now.toLocalDate();

        Moment weekly = saved("weekly", now.minusDays(10), Moment.PERIOD_WEEK, DateType.SOLAR);
        // Weekly from 10 days ago: one step lands 3 days back, and two steps land 4 days ahead.
        assertEquals(today.plusDays(4), advanced(weekly, 4));

        // Day 20 or day 5 is never today's day of month, so the next date falls later this month
        // or in the next one.
        int day = today.getDayOfMonth() <= 14 ? 20 : 5;
        LocalDate nextMonthly = today.withDayOfMonth(day);
        if (day < today.getDayOfMonth()) nextMonthly = nextMonthly.plusMonths(1);
        Moment monthly = saved("monthly", now.minusMonths(3).withDayOfMonth(day), Moment.PERIOD_MONTH, DateType.SOLAR);
        assertEquals(nextMonthly, advanced(monthly, Days.daysBetween(today, nextMonthly).getDays()));

        // Month 9 or month 3 is never the current month, so the yearly date is ahead, in this year
        // or the next.
        int month = today.getMonthOfYear() <= 6 ? 9 : 3;
        LocalDate nextYearly = new LocalDate(today.getYear(), month, 10);
        if (month < today.getMonthOfYear()) nextYearly = nextYearly.plusYears(1);
        Moment yearly = saved("yearly", now.minusYears(2).withMonthOfYear(month).withDayOfMonth(10), Moment.PERIOD_YEAR, DateType.SOLAR);
        assertEquals(nextYearly, advanced(yearly, Days.daysBetween(today, nextYearly).getDays()));

        // every 10 days: 23 days ago steps 30 days on
        Moment tenDays = saved("ten", now.minusDays(23), 10, DateType.SOLAR);
        // Every 10 days from 23 days back: the steps land at minus 13, then minus 3, then plus 7.
        assertEquals(today.plusDays(7), advanced(tenDays, 7));
        assertEquals("7\ndays left", list(MomentService.get(tenDays.getId())).getText());
    }

    @Test
    public void lunarDatesAndCountdown() {
        // lunar 2024-01-01 is 2024-02-10; its text is written in Chinese numerals
        Moment newYear = new Moment();
        newYear.setDateType(DateType.LUNAR);
        newYear.setDateTime(new DateTime(2024, 1, 1, 9, 0));
        assertEquals(new LocalDate(2024, 2, 10), newYear.getSolarDate().toLocalDate());
        // The year is written digit by digit, the month in words and the day in lunar day form, as
        // LunarUtil writes them.
        assertEquals("二〇二四-一-初一", newYear.getDateTimeString());

        // a yearly lunar moment two years back moves to its next lunar date and counts down to its solar day
        LocalDate today = new LocalDate();
        Lunar lunarToday = Solar.fromYmd(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth()).getLunar();
        // The absolute value drops the sign the lunar library can give a month, as LunarUtil does.
        int month = Math.abs(lunarToday.getMonth()) <= 6 ? 9 : 3;
        // The lunar year in which month 9 or 3, day 10 next comes.
        int year = month > Math.abs(lunarToday.getMonth()) ? lunarToday.getYear() : lunarToday.getYear() + 1;
        Solar next = Lunar.fromYmd(year, month, 10).getSolar();
        LocalDate nextSolar = new LocalDate(next.getYear(), next.getMonth(), next.getDay());
        // The lunar date is kept in the DateTime's fields, two lunar years back.
        Moment festival = saved("festival", new DateTime(lunarToday.getYear() - 2, month, 10, 0, 0), Moment.PERIOD_YEAR, DateType.LUNAR);
        assertEquals(new LocalDate(year, month, 10), advanced(festival, Days.daysBetween(today, nextSolar).getDays()));
        // The stored lunar date now converts to the solar day that was counted to.
        assertEquals(nextSolar, MomentService.get(festival.getId()).getSolarDate().toLocalDate());

        // a monthly moment on lunar 2026-1-29, three days after it: its step into lunar month 2 (29 days,
        // solar month 2 has 28) is held on the 28th, which is 2026-04-15, and its page opens
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 20, 12, 0).getMillis());
        Moment monthly = saved("monthly", new DateTime(2026, 1, 29, 0, 0), Moment.PERIOD_MONTH, DateType.LUNAR);
        MomentActivity page = Robolectric.buildActivity(MomentActivity.class,
                new Intent(app, MomentActivity.class).putExtra("id", monthly.getId())).setup().get();
        assertEquals("26 days left", ((TextView) page.findViewById(R.id.moment_txt_countdown)).getText().toString());
        assertEquals(new LocalDate(2026, 4, 15), MomentService.get(monthly.getId()).getSolarDate().toLocalDate());
    }
}
