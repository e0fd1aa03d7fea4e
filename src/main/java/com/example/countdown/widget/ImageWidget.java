/*
 * App widget provider for image widgets. It passes updates to WidgetHelper.initWidgets with the
 * IMAGE type, and passes every broadcast it receives on to WidgetHelper.
 */
package com.example.countdown.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.example.countdown.bean.enumeration.WidgetType;

/**
 *  实现了图片倒计时的小部件
 */
public class ImageWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        WidgetHelper.initWidgets(context, appWidgetManager, appWidgetIds, WidgetType.IMAGE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns system widget broadcasts, such as updates, into calls to onUpdate.
        super.onReceive(context, intent);
        final String action = intent.getAction();

        //显示下一个moment（只存在于小部件可以左右切换的情况下）
        if (action.equals("ACTION_IMAGE_WIDGET_SHOW_NEXT_MOMENT")) {
            WidgetHelper.showNextMoment(intent, context);
        }

        // Runs for every broadcast, including the show-next action handled just above.
        WidgetHelper.handleWidgetAction(intent, context);
    }
}
