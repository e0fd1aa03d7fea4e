/*
 * Holds the one ObjectBox store the app shares and hands out typed boxes from it. init must run
 * before any getter, because getBox dereferences the static store, which stays null until then.
 */
package com.example.countdown.db;

import android.app.Application;

import com.example.countdown.bean.CalendarEvent;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.MyObjectBox;
import com.example.countdown.bean.Widget;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class DBBox {

    private static BoxStore mBoxStore;

    public static BoxStore init(Application application) {
        // Each call builds a new store and replaces the shared reference.
        mBoxStore = MyObjectBox.builder().androidContext(application).build();
        return mBoxStore;
    }

    public static <T> Box<T> getBox(Class<T> clazz) {
        return mBoxStore.boxFor(clazz);
    }

    public static Box<Moment> getMomentBox(){
        return getBox(Moment.class);
    }

    public static Box<Widget> getWidgetBox(){
        return getBox(Widget.class);
    }


    public static Box<CalendarEvent> getCalendarEventBox(){
        return getBox(CalendarEvent.class);
    }

    public static BoxStore getBoxStore() {
        return mBoxStore;
    }

}
