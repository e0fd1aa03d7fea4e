package com.example.countdown.db;

import com.example.countdown.bean.CalendarEvent;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 日程表的数据库操作类
 */
public class CalendarEventService {

    /**
     * Get the CalendarEvent with the {@code id}.
     *
     * @param id
     *         CalendarEvent unique id
     * @return a CalendarEvent
     */
    public static CalendarEvent get(long id) {
        // DBBox.init must have run first, or getCalendarEventBox throws NullPointerException; the
        // same holds for every method here.
        return DBBox.getCalendarEventBox().get(id);
    }

    /**
     * Insert a CalendarEvent into database.
     *
     * @param calendarEvent
     *         the CalendarEvent to add into database
     * @return the database id
     */
    public static long put(CalendarEvent calendarEvent) {
        //更新的时候更新更新时间
        calendarEvent.setUpdateAt(new DateTime());
        // The caller's object is changed in place: updateAt is set to now on every save, not just
        // the first.
        return DBBox.getCalendarEventBox().put(calendarEvent);
    }

    /**
     * Remove the CalendarEvent with the {@code id}.
     *
     * @param id
     *         the database id
     */
    public static void remove(Long id) {
        // Unboxing a null id throws NullPointerException before the database is touched.
        DBBox.getCalendarEventBox().remove(id.longValue());
    }

    /**
     * Remove the {@code calendarEvent}
     *
     * @param calendarEvent
     *         the CalendarEvent to remove
     */
    public static void remove(CalendarEvent calendarEvent) {
        DBBox.getCalendarEventBox().remove(calendarEvent);
    }

    /**
     * Delete all calendarEvents from database.
     */
    public static void removeAll() {
        DBBox.getCalendarEventBox().removeAll();
    }

    /**
     * @return the CalendarEvent count in database
     */
    public static long count() {
        return DBBox.getCalendarEventBox().count();
    }

    /**
     * Find all CalendarEvents from database.
     * @return the CalendarEvents
     */
    public static List<CalendarEvent> getAll() {
        return DBBox.getCalendarEventBox().getAll();
    }


    /**
     * Looks up the whole record and tests it for null; 0 or an unused id gives false.
     */
    public static boolean exists(long id) {
        return DBBox.getCalendarEventBox().get(id) != null;
    }

}
