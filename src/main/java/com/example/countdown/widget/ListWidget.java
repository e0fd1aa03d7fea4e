/*
 * App widget provider for list widgets. It passes updates to WidgetHelper.initWidgets with the
 * LIST type and passes every broadcast on to WidgetHelper.handleWidgetAction.
 */
package com.example.countdown.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.example.countdown.bean.enumeration.WidgetType;

/**
 * 自定义的列表小部件
 */
public class ListWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        WidgetHelper.initWidgets(context, appWidgetManager, appWidgetIds, WidgetType.LIST);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Unlike the image and normal widgets, this one has no show-next action.
        WidgetHelper.handleWidgetAction(intent, context);
    }
}
