package com.example.countdown.bean;

/**
 * A device calendar as CalendarHelper.queryCalendars lists it: its row id and display name.
 */
public class SimpleCalendar {
    private long id;
    private String displayName;

    public SimpleCalendar(long id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }
}
