package com.example.countdown.db;

import com.example.countdown.bean.Widget;
import com.example.countdown.bean.Widget_;
import com.example.countdown.bean.enumeration.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class WidgetService {
    /**
     * One entry per stored row in getAll order, so two rows with the same widgetId give a repeated
     * value.
     */
    public static List<Integer> getWidgetIds(){
        List<Widget> widgetList= getAll();
        List<Integer> widgetIds = new ArrayList<>();
        for (Widget widget : widgetList) {
            widgetIds.add(widget.getWidgetId());
        }
        return widgetIds;
    }

    public static List<Widget> getNormalAndSmallWidgets(){
        // The query compares stored int codes, so these must match WidgetConverter ids: MINI is 1
        // and NORMAL is 0, while LIST and IMAGE are left out.
        int[] types = {
                WidgetType.intValueOf(WidgetType.MINI),
                WidgetType.intValueOf(WidgetType.NORMAL)};

        return DBBox.getWidgetBox().i()
                .a(Widget_.type, types)
                .b()
                .e();

    }

    public static long put(Widget widget){
        return DBBox.getWidgetBox().b(widget);
    }

    public static Widget get(int widgetId) {
        // widgetId is widened to long to match the query property.
        return DBBox.getWidgetBox().i()
                .a(Widget_.widgetId, (long)widgetId)
                .b()
                .c();
    }

    public static long count() {
        return DBBox.getWidgetBox().e();
    }

    public static List<Widget> getAll() {
        return DBBox.getWidgetBox().f();
    }

    /**
     * Takes the database id, which is distinct from the int widgetId used by get and the
     * ByWidgetId methods.
     */
    public static void remove(long id) {
        DBBox.getWidgetBox().b(id);
    }

    public static void removeByWidgetId(int widgetId) {
        DBBox.getWidgetBox().i()
                .a(Widget_.widgetId, (long)widgetId)
                .b()
                .j();
    }

    /**
     * Matches by widgetId rather than database id, so every row carrying one of these values is
     * affected.
     */
    public static void removeByWidgetIds(int... widgetIds) {
        DBBox.getWidgetBox()
                .i()
                .a(Widget_.widgetId, widgetIds)
                .b()
                .j();
    }

    public static void remove(Widget widget) {
        DBBox.getWidgetBox().c(widget);
    }

    public static void removeAll() {
        DBBox.getWidgetBox().h();
    }
}
