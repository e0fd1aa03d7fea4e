/*
 * Writes countdown moments into the device calendar through the CalendarContract provider and
 * lists the calendars found there. insertEvent and updateEvent both read the target calendar id
 * from the "countdown" preferences, fall back to calendar 1 when it no longer exists, and share
 * buildEventValues, so an inserted and an updated event carry the same fields. The id that
 * insertEvent returns is the one updateEvent and deleteEvent later append to the events URI.
 */
package com.example.countdown.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.example.countdown.R;
import com.example.countdown.bean.CalendarEvent;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.SimpleCalendar;
import com.example.countdown.bean.enumeration.DateType;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class CalendarHelper {

    /**
     * Column positions within CALENDAR_PROJECTION; cursors are read by position, so these must
     * follow the order of that array.
     */
    private static final int ID_INDEX = 0;
    private static final int ACCOUNT_NAME_INDEX = 1;
    private static final int DISPLAY_NAME_INDEX = 2;
    private static final int OWNER_ACCOUNT_INDEX = 3;

    public static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT
    };

    /**
     * Returns the new event's row id, parsed from the last path segment of the URI the provider
     * hands back, or null when the moment is null or WRITE_CALENDAR is not granted.
     */
    public static Long insertEvent(Context context, Moment moment) {
        if (null == moment) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("countdown", Context.MODE_PRIVATE);
        long calendarId = sp.getLong("IC6lMvIl", 1L);
        // A stored id of 1, which is also the default, skips the lookup; any other id is checked
        // against the provider and replaced by 1 if that calendar is gone.
        if (calendarId != 1 && !calendarExists(context, calendarId)) {
            calendarId = 1;
        }
        ContentValues values = buildEventValues(context, moment, calendarId);
        ContentResolver cr = context.getContentResolver();
        // 判断权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            Uri contentUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            return Long.parseLong(contentUri.getLastPathSegment());
        }
        return null;
    }

    /**
     * Lists every calendar, with no selection, as id and display name pairs; no permission check
     * is made here.
     */
    @SuppressLint("MissingPermission")
    public static List<SimpleCalendar> queryCalendars(Context context) {
        List<SimpleCalendar> calendars = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, null, null, null);
        while (c.moveToNext()) {
            long calendarKey = c.getLong(ID_INDEX);
            String displayName = c.getString(DISPLAY_NAME_INDEX);
            SimpleCalendar calendar = new SimpleCalendar(calendarKey, displayName);
            calendars.add(calendar);
        }
        c.close();
        return calendars;
    }

    /**
     * True when the _ID-filtered query matches at least one row.
     */
    @SuppressLint("MissingPermission")
    public static boolean calendarExists(Context context, Long calendarId) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(CalendarContract.Calendars.CONTENT_URI, CalendarHelper.CALENDAR_PROJECTION,
                CalendarContract.Calendars._ID + " = ?", new String[]{String.valueOf(calendarId)}, null);
        boolean exists = c.getCount() > 0;
        c.close();
        return exists;
    }

    /**
     * Rebuilds the values from the linked moment at call time, so the title's day count and the
     * noon-today dates are refreshed; it returns quietly if the moment link or its target is null.
     */
    public static void updateEvent(Context context, CalendarEvent event) {
        if (null == event.getMoment()) {
            return;
        }
        Moment moment = event.getMoment().getTarget();
        if (null == moment) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("countdown", Context.MODE_PRIVATE);
        long defaultCalendarId = sp.getLong("IC6lMvIl", 1L);
        // Same fallback as in insertEvent, so an update can move the event to calendar 1 if the
        // chosen calendar was removed.
        if (defaultCalendarId != 1 && !calendarExists(context, defaultCalendarId)) {
            defaultCalendarId = 1;
        }

        ContentValues values = buildEventValues(context, moment, defaultCalendarId);
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getEventId());
        context.getContentResolver().update(uri, values, null, null);
    }

    private static ContentValues buildEventValues(Context context, Moment moment, long calendarId) {
        String title = new MomentFormatter(context)
                .setMoment(moment)
                .setPastTemplateRes(R.string.count_calendar_since)
                .setFutureTemplateRes(R.string.count_calendar_until)
                .setTodayTemplateRes(R.string.count_calendar_today)
                .getText();

        // The literal "): " in the date pattern closes the parenthesis that was opened here, ahead
        // of the yyyy/MM/dd date.
        String description = context.getString(R.string.date) + "(";
        description += moment.getDateType() == DateType.SOLAR ? context.getString(R.string.solar_date) : context.getString(R.string.lunar_date);
        description += moment.getDateTime().toString("): yyyy/MM/dd");

        if (!TextUtils.isEmpty(moment.getNote())) {
            description += "\n" + context.getString(R.string.note) + ":";
            description += moment.getNote();
        }

        DateTime now = new DateTime();
        // The event starts at noon today in the default zone, not on the moment's own date, and
        // ends one day later; it is flagged all-day.
        DateTime dtStart = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 12, 0);
        DateTime dtEnd = dtStart.plusDays(1);

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, dtStart.getMillis());
        values.put(CalendarContract.Events.DTEND, dtEnd.getMillis());
        values.put(CalendarContract.Events.DURATION, "");
        values.put(CalendarContract.Events.ALL_DAY, "1");
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        return values;
    }

    /**
     * Takes the id that insertEvent returned; no permission check is made here.
     */
    public static void deleteEvent(Context context, long eventId) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        context.getContentResolver().delete(uri, null, null);
    }

}
