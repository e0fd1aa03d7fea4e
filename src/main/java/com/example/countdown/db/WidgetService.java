/*
 * Queries and deletes Widget rows in the shared ObjectBox store. Rows are looked up either by
 * database id or by the widgetId field, which is a separate value stored on each row.
 */
package com.example.countdown.db;

import com.example.countdown.bean.Widget;
import com.example.countdown.bean.Widget_;
import com.example.countdown.bean.enumeration.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class WidgetService {
    public static List<Integer> getWidgetIds(){
        List<Widget> widgetList= getAll();
        List<Integer> widgetIds = new ArrayList<>();
        for (Widget widget : widgetList) {
            widgetIds.add(widget.getWidgetId());
        }
        return widgetIds;
    }

    public static List<Widget> getNormalAndSmallWidgets(){
        // The ids come from WidgetType.intValueOf, giving {1, 0}, the same numbers WidgetConverter
        // writes for MINI and NORMAL.
        int[] types = {
                WidgetType.intValueOf(WidgetType.MINI),
                WidgetType.intValueOf(WidgetType.NORMAL)};

        return DBBox.getWidgetBox().query()
                .in(Widget_.type, types)
                .build()
                .find();

    }

    public static long put(Widget widget){
        return DBBox.getWidgetBox().put(widget);
    }

    public static Widget get(int widgetId) {
        // The int widgetId is widened to long for the query. findFirst yields null when no row
        // matches and returns only one row if several share the id.
        return DBBox.getWidgetBox().query()
                .equal(Widget_.widgetId, (long)widgetId)
                .build()
                .findFirst();
    }

    public static long count() {
        return DBBox.getWidgetBox().count();
    }

    public static List<Widget> getAll() {
        return DBBox.getWidgetBox().getAll();
    }

    /**
     * Takes the database id, not the widgetId.
     */
    public static void remove(long id) {
        DBBox.getWidgetBox().remove(id);
    }

    public static void removeByWidgetId(int widgetId) {
        // Unlike get, this deletes every row with the given widgetId, duplicates included.
        DBBox.getWidgetBox().query()
                .equal(Widget_.widgetId, (long)widgetId)
                .build()
                .remove();
    }

    public static void removeByWidgetIds(int... widgetIds) {
        DBBox.getWidgetBox()
                .query()
                .in(Widget_.widgetId, widgetIds)
                .build()
                .remove();
    }

    public static void remove(Widget widget) {
        DBBox.getWidgetBox().remove(widget);
    }

    public static void removeAll() {
        DBBox.getWidgetBox().removeAll();
    }
}
