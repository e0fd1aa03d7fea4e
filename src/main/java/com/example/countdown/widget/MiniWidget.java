/*
 * Mini widget provider that hands updates to WidgetHelper as the MINI type and routes the
 * broadcasts it receives to that helper.
 */
package com.example.countdown.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.example.countdown.bean.enumeration.WidgetType;

/**
 * The small widget showing one moment's countdown.
 */
public class MiniWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        WidgetHelper.initWidgets(context, appWidgetManager, appWidgetIds, WidgetType.MINI);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Only this widget's own show-next-moment action advances the shown moment.
        if ("ACTION_MINI_WIDGET_SHOW_NEXT_MOMENT".equals(intent.getAction())) {
            WidgetHelper.showNextMoment(intent, context);
        }
        // Runs for every received intent, including one just handled above, after the base class
        // has dispatched the standard widget actions.
        WidgetHelper.handleWidgetAction(intent, context);
    }
}
