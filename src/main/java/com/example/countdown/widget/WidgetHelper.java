/*
 * Builds and refreshes the app's home-screen widgets, which show countdown moments. updateWidget
 * reads the stored Widget record for an id and picks a moment: a placeholder when no moments
 * exist, otherwise the widget's linked moment or the first one. It then builds RemoteViews for the
 * widget's type and pushes them to AppWidgetManager. IMAGE widgets finish later, when the Picasso
 * callback passes the loaded bitmap to updateImageWidget. Click PendingIntents send broadcasts
 * with action strings that handleWidgetAction and showNextMoment act on; both change the stored
 * record through WidgetService and then call updateWidget again. configureWidget and initWidgets
 * create the record first, because updateWidget does nothing for an id without one.
 */
package com.example.countdown.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.countdown.R;
import com.example.countdown.util.DimensionUtils;
import com.example.countdown.util.MomentFormatter;
import com.example.countdown.activity.MainActivity;
import com.example.countdown.activity.MomentActivity;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.Widget;
import com.example.countdown.bean.enumeration.WidgetType;
import com.example.countdown.db.MomentService;
import com.example.countdown.db.WidgetService;
import com.example.countdown.ui.RoundedBitmapMaker;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WidgetHelper {
    /**
     * Holds one Picasso Target per widget id, shared by all calls. Each new load replaces the
     * entry for that id, so the previous target for that widget is no longer referenced here.
     */
    private static final HashMap<Integer, Target> IMAGE_TARGETS = new HashMap<>();

    /**
     * Renders a single widget, and returns without any update when WidgetService has no record for
     * widgetId. NORMAL, MINI and LIST widgets are pushed synchronously in this call, while IMAGE
     * widgets are pushed only from the Picasso callback.
     */
    public static void updateWidget(Context context, int widgetId, AppWidgetManager appWidgetManager) {
        RemoteViews rv = null;
        Moment moment = new Moment();
        final Widget widget = WidgetService.get(widgetId);

        if (widget != null) {

            // momentCount decides between placeholder text and real moment data for the rest of
            // the method. The click-handler check further down queries count() again instead of
            // reusing this value.
            long momentCount = MomentService.count();
            // With zero moments, a new Moment is filled with the app name, the version string and
            // a fixed image, so every layout still has content to show.
            if (momentCount < 1) {
                moment.setName(context.getString(R.string.iTime));
                moment.setNote(context.getString(R.string.version));
                moment.setImage("http://file.bmob.cn/M00/AE/56/oYYBAFTsczyASznSAAHmLKUSPXw479.png");
            } else {
                // If the widget's linked moment can't be resolved, the first moment from
                // MomentService is used instead.
                moment = widget.getMoment().getTarget();
                if (moment == null) {
                    moment = MomentService.findFirst();
                }
            }

            // This switch only creates the layout and wires the list. IMAGE falls to default and
            // leaves rv null, because updateImageWidget builds its own RemoteViews.
            switch (widget.getType()) {
                case NORMAL:
                    rv = new RemoteViews(context.getPackageName(), R.layout.widget_normal);
                    break;
                case MINI:
                    rv = new RemoteViews(context.getPackageName(), R.layout.widget_mini);
                    break;
                case LIST:
                    rv = new RemoteViews(context.getPackageName(), R.layout.widget_list);
                    // ListWidgetService supplies the list rows, and the widget id extra tells it
                    // which widget it is serving.
                    Intent adapter = new Intent(context, ListWidgetService.class);
                    adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.getWidgetId());
                    rv.setRemoteAdapter(R.id.big_blackboard_list_project, adapter);

                    PendingIntent openMain = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    rv.setOnClickPendingIntent(R.id.about, openMain);

                    // The template carries the action and the widget id but no "project_id".
                    // handleWidgetAction reads that extra, so it has to come from each row's
                    // fill-in intent.
                    Intent clickIntent = new Intent();
                    clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    clickIntent.setAction("ACTION_BIG_ITEM_CLICK");
                    PendingIntent openMoment = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    rv.setPendingIntentTemplate(R.id.big_blackboard_list_project, openMoment);

                    // The request code is widgetId, so each list widget gets its own
                    // PendingIntent. PendingIntent identity ignores extras, so with a shared code
                    // FLAG_UPDATE_CURRENT would overwrite the id extra on other widgets' sort
                    // buttons.
                    Intent intent = new Intent("ACTION_SORT_CLICK");
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.getWidgetId());
                    PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    rv.setOnClickPendingIntent(R.id.big_blackboard_btn_sort, pendingUpdateIntent);
                    break;
                default:
                    break;
            }

            // NORMAL and MINI share the drawn background and the single text view, and they differ
            // only in which formatter templates they use.
            if (widget.getType() == WidgetType.NORMAL || widget.getType() == WidgetType.MINI) {
                // createWidgetBitmap looks up the same record again and draws a rounded background
                // in the widget's color.
                rv.setImageViewBitmap(R.id.background, createWidgetBitmap(widgetId, context));
                SpannableStringBuilder tv = null;
                if (momentCount > 0) {
                    // MINI passes the same template for past and future dates, so only the "today"
                    // case gets different wording.
                    if (widget.getType() == WidgetType.MINI) {
                        tv = new MomentFormatter(context)
                                .setMoment(moment)
                                .setPastTemplateRes(R.string.count_widget_mini)
                                .setTodayTemplateRes(R.string.count_widget_mini_today)
                                .setFutureTemplateRes(R.string.count_widget_mini)
                                .setTitleSize(widget.getTitleSize())
                                .setDescriptionSize(widget.getDescriptionSize())
                                .getSpannedText();
                    } else {
                        // TextUtils.isEmpty is true for both a null note and an empty note, and
                        // either one selects the note-free template set.
                        if (TextUtils.isEmpty(moment.getNote())) {
                            tv = new MomentFormatter(context)
                                    .setMoment(moment)
                                    .setPastTemplateRes(R.string.count_widget_normal_since_without_note)
                                    .setTodayTemplateRes(R.string.count_widget_normal_today_without_note)
                                    .setFutureTemplateRes(R.string.count_widget_normal_until_without_note)
                                    .setTitleSize(widget.getTitleSize())
                                    .setDescriptionSize(widget.getDescriptionSize())
                                    .getSpannedText();
                        } else {
                            tv = new MomentFormatter(context)
                                    .setMoment(moment)
                                    .setPastTemplateRes(R.string.count_widget_normal_since)
                                    .setTodayTemplateRes(R.string.count_widget_normal_today)
                                    .setFutureTemplateRes(R.string.count_widget_normal_until)
                                    .setTitleSize(widget.getTitleSize())
                                    .setDescriptionSize(widget.getDescriptionSize())
                                    .getSpannedText();
                        }
                    }
                } else {
                    // The placeholder text skips MomentFormatter. A single AbsoluteSizeSpan in dp
                    // units (the second argument is true) sizes the whole string at the widget's
                    // title size.
                    tv = new SpannableStringBuilder(context.getString(R.string.iTime) + "\n" + context.getString(R.string.version));
                    tv.setSpan(new AbsoluteSizeSpan(widget.getTitleSize(),true), 0, tv.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                rv.setTextViewText(R.id.widget_text, tv);
                rv.setTextColor(R.id.widget_text, widget.getTextColor());
                // Tapping the text cycles moments only when there are at least two. With one
                // moment or none, the text view gets no click handler.
                if (MomentService.count() > 1) {
                    // The action string tells the receiver which kind of widget to advance. The
                    // widgetId request code keeps each widget's id extra separate.
                    String intentString = widget.getType() == WidgetType.NORMAL ? "ACTION_NORMAL_WIDGET_SHOW_NEXT_MOMENT" : "ACTION_MINI_WIDGET_SHOW_NEXT_MOMENT";
                    Intent intent = new Intent(intentString);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    PendingIntent pendingShowNextMomentIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    rv.setOnClickPendingIntent(R.id.widget_text, pendingShowNextMomentIntent);
                }
                // Request code 0 and an identical Intent mean every widget reuses the same
                // PendingIntent, which is fine because none of them carries per-widget data.
                PendingIntent pendingOpenMainActivityIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
                rv.setOnClickPendingIntent(R.id.background, pendingOpenMainActivityIntent);
                appWidgetManager.updateAppWidget(widgetId, rv);
            } else if (widget.getType() == WidgetType.IMAGE) {
                // The image loads asynchronously, so this widget is only updated from the
                // callbacks. One passes the loaded bitmap, one substitutes default_picture, and
                // the third does nothing.
                // Picasso holds its targets weakly, so each widget's target is kept until its next load.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        updateImageWidget(context, bitmap, widgetId, appWidgetManager);
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        updateImageWidget(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.default_picture), widgetId, appWidgetManager);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                };
                // The target is stored before into() starts the load, so a reference already
                // exists when Picasso begins working with it.
                IMAGE_TARGETS.put(widgetId, target);
                // The image source comes from moment.getImage(context), and this includes the
                // placeholder moment built above.
                Picasso.with(context).load(moment.getImage(context)).into(target);
            } else if (widget.getType() == WidgetType.LIST) {
                // The frame is pushed first. notifyAppWidgetViewDataChanged then makes the list's
                // RemoteViewsFactory reload its rows, for example after the sort mode changes.
                appWidgetManager.updateAppWidget(widgetId, rv);
                appWidgetManager.notifyAppWidgetViewDataChanged(widget.getWidgetId(), R.id.big_blackboard_list_project);
            }
        }
    }

    /**
     * Builds the IMAGE layout around an already loaded bitmap. It runs later from a callback, so
     * it repeats the record lookup and the moment choice. If the record has been removed in the
     * meantime, nothing is pushed.
     */
    private static void updateImageWidget(Context context, Bitmap bitmap, int widgetId, AppWidgetManager appWidgetManager) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_image);
        views.setImageViewBitmap(R.id.imageView, bitmap);
        final Widget widget = WidgetService.get(widgetId);
        if (widget != null) {
            long count = MomentService.count();
            Moment moment = new Moment();
            // The placeholder is the same as in updateWidget except for the image, because the
            // bitmap is already in hand at this point.
            if (count < 1) {
                moment.setName(context.getString(R.string.iTime));
                moment.setNote(context.getString(R.string.version));
            } else {
                moment = widget.getMoment().getTarget();
                if (moment == null) {
                    moment = MomentService.findFirst();
                }
            }
            // getText returns plain text, and no title or description sizes are set. The widget's
            // size settings therefore don't affect this layout.
            String text = new MomentFormatter(context)
                    .setMoment(moment)
                    .setTodayTemplateRes(R.string.count_today)
                    .setPastTemplateRes(R.string.count_since)
                    .setFutureTemplateRes(R.string.count_until)
                    .getText();
            views.setTextViewText(R.id.title, moment.getName());
            views.setTextViewText(R.id.subtitle, text);
            // GONE removes the description from the layout when there is no note. VISIBLE is set
            // explicitly in the other case instead of relying on the layout default.
            if (TextUtils.isEmpty(moment.getNote())) {
                views.setViewVisibility(R.id.description, View.GONE);
            } else {
                views.setViewVisibility(R.id.description, View.VISIBLE);
                views.setTextViewText(R.id.description, moment.getNote());
            }
            // The image and the title advance to the next moment, while the subtitle and the
            // description open MainActivity. With fewer than two moments, the image and the title
            // get no click handler.
            if (MomentService.count()>1) {
                final Intent intent = new Intent("ACTION_IMAGE_WIDGET_SHOW_NEXT_MOMENT");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                final PendingIntent pendingShowNext = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.imageView, pendingShowNext);
                views.setOnClickPendingIntent(R.id.title, pendingShowNext);
            }
            PendingIntent pendingOpenMainActivityIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
            views.setOnClickPendingIntent(R.id.subtitle, pendingOpenMainActivityIntent);
            views.setOnClickPendingIntent(R.id.description, pendingOpenMainActivityIntent);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * MINI widgets get the compact variant, and the radius and color come from the stored record.
     * A record must exist for widgetId, which updateWidget checks before it calls this method.
     */
    public static Bitmap createWidgetBitmap(int widgetId, Context context) {
        Widget widget = WidgetService.get(widgetId);
        RoundedBitmapMaker builder;
        builder = new RoundedBitmapMaker(context, widget.getType() == WidgetType.MINI);
        builder.setCompact(widget.getType() == WidgetType.MINI);
        builder.setRadius(widget.getRadius());
        builder.setColor(widget.getBackgroundColor());
        return builder.createBitmap();
    }

    public static void configureWidget(Activity activity,WidgetType type) {
        // RESULT_CANCELED is set first, so any early finish tells the host not to keep the new
        // widget.
        activity.setResult(Activity.RESULT_CANCELED);
        Bundle extras = activity.getIntent().getExtras();
        int widgetId = -1;
        if (extras != null) {
            // If the extras exist but lack the id, the value defaults to INVALID_APPWIDGET_ID.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            activity.finish();
            return;
        }

        // The record is created before any render and linked to the first moment as a starting
        // choice, so later updates can find it.
        Widget widget = new Widget();
        widget.setWidgetId(widgetId);
        widget.setType(type);
        Moment first = MomentService.findFirst();
        widget.setMoment(first);
        WidgetService.put(widget);
        HashMap<String,String> v = new HashMap<>();
        // Sends an analytics event tagged with the widget type.
        v.put("TYPE",type.toString());
        MobclickAgent.onEvent(activity,"ADD_WIDGET",v);

        // NORMAL and MINI widgets open MainActivity with action code 500 and the widget id, and
        // are not rendered here. LIST and IMAGE widgets are rendered straight away.
        if (type != WidgetType.LIST && type != WidgetType.IMAGE) {
            Intent intent = new Intent(activity,MainActivity.class);
            intent.putExtra("action",500);
            intent.putExtra("id",widget.getWidgetId().intValue());
            activity.startActivity(intent);
        } else {
            refreshWidget(activity,widgetId);
        }

        // RESULT_OK with the widget id tells the host to keep the widget, and it is set on both
        // branches before finish.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        activity.setResult(Activity.RESULT_OK, resultValue);
        activity.finish();
    }

    public static void refreshWidget(Context context,int widgetId) {
        // Convenience entry point for callers that have no AppWidgetManager at hand.
        WidgetHelper.updateWidget(context, widgetId, AppWidgetManager.getInstance(context));
    }

    /**
     * Refreshes every placed widget of all four providers, one at a time. Each IMAGE widget
     * completes asynchronously after this loop returns.
     */
    public static void refreshAllWidgets(Context context) {
        List<Integer> ids = WidgetHelper.getWidgetIds(context);

        for (int i = 0; i < ids.size(); i++) {
            WidgetHelper.refreshWidget(context,ids.get(i));
        }
    }

    /**
     * Returns the ids grouped by provider in the order normal, mini, list, image, and returns an
     * empty list when no widgets are placed. The grouping follows the provider class, not the
     * stored type, which a resize can change.
     */
    public static List<Integer> getWidgetIds(Context context) {
        List<Integer> ids = new ArrayList();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] normalIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, NormalWidget.class));
        int[] miniIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MiniWidget.class));
        int[] listIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ListWidget.class));
        int[] imageIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ImageWidget.class));

        for (int i : normalIds) {
            ids.add(i);
        }
        for (int i : miniIds) {
            ids.add(i);
        }
        for (int i : listIds) {
            ids.add(i);
        }
        for (int i : imageIds) {
            ids.add(i);
        }

        return ids;
    }

    /**
     * Dispatches on the intent action, and actions that match no branch are ignored.
     */
    public static void handleWidgetAction(Intent intent,Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Logger.d(intent.getAction());
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // Deleting a widget removes its stored record, so later lookups for that id return
            // nothing.
            WidgetService.removeByWidgetId(intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
        } else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
            // onEnabled
        } else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            if (intent.getExtras() != null) {
                // update widget - change layout according to the widget's size
                final Bundle options = intent.getExtras().getBundle(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS);
                final int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
                final int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
                DimensionUtils.pxToDp(context, DimensionUtils.getScreenWidth(context));

                Logger.d(" on widget resize width-height:" + minWidth + "-" + minHeight);

                int widgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

                if (widgetId != -1) {
                    Widget widget = WidgetService.get(widgetId);
                    if (widget == null) {
                        widget = new Widget();
                        widget.setWidgetId(widgetId);
                    }
                    // The size checks run in order on dp values, with inclusive bounds. Width
                    // 64–112 gives MINI. Otherwise width 144–2000 with height under 114 gives
                    // NORMAL, then width 144–240 with height 80–160 gives IMAGE, and anything else
                    // gives LIST. For example, 180×110 is NORMAL, 180×140 is IMAGE, 300×200 is
                    // LIST, and 120×50 is LIST because 120 falls in no range.
                    if (isInRange(minWidth, 64, 112)) {
                        widget.setType(WidgetType.MINI);
                    } else if (isInRange(minWidth, 144, 2000) && minHeight < 114) {
                        widget.setType(WidgetType.NORMAL);
                    } else if (isInRange(minWidth,144,240) && isInRange(minHeight,80,160)) {
                        widget.setType(WidgetType.IMAGE);
                    } else {
                        widget.setType(WidgetType.LIST);
                    }
                    // The new type is saved before updateWidget runs, because updateWidget reads
                    // the layout choice from the stored record.
                    WidgetService.put(widget);
                    updateWidget(context, widget.getWidgetId(), appWidgetManager);
                }
            }
        } else if (intent.getAction().equals("ACTION_BIG_ITEM_CLICK")) { // open an moment - big widget
            Intent i = new Intent(context, MomentActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because this runs from a broadcast with a
            // non-activity Context. "project_id" defaults to -1 when the extra is missing.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", intent.getLongExtra("project_id", -1));
            context.startActivity(i);
        } else if (intent.getAction().equals("ACTION_SORT_CLICK")) {
            final SharedPreferences preferences = context.getSharedPreferences("countdown", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The sort mode cycles 0→1→2→0 under "KEY_SORT_MODE" in the "countdown" preferences.
            // apply() updates the in-memory value at once, so the list refresh below already sees
            // the new mode.
            int sortMode = preferences.getInt("KEY_SORT_MODE", 0);
            sortMode++;
            if (sortMode > 2) {
                sortMode = 0;
            }
            editor.putInt("KEY_SORT_MODE", sortMode).apply();
            final String[] sort = context.getResources().getStringArray(R.array.sort);
            // The toast shows the entry of R.array.sort at the new mode, so the array needs at
            // least three entries.
            Toast.makeText(context, sort[sortMode], Toast.LENGTH_SHORT).show();
            updateWidget(context, intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID), appWidgetManager);
        }
    }

    /**
     * Both bounds are inclusive, so isInRange(112, 64, 112) is true.
     */
    private static boolean isInRange(int number, int min, int max) {
        return number >= min && number <= max;
    }

    /**
     * Advances a NORMAL, MINI or IMAGE widget to the next moment in MomentService order, wrapping
     * around at the end. LIST widgets return unchanged.
     */
    public static void showNextMoment(Intent intent, Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

        final Widget widget = WidgetService.get(appWidgetId);
        if (widget.getType() == WidgetType.LIST) {
            return;
        }

        Moment current = widget.getMoment().getTarget();
        List<Moment> all = MomentService.getMoments();
        if (all.size() == 0) {
            // With no moments left, the link is cleared, and updateWidget then shows the
            // placeholder.
            widget.setMoment(null);
        } else {
            if (current == null) {
                widget.setMoment(all.get(0));
            } else {
                // indexOf compares with equals. With three moments and current at index 2, (2+1)%3
                // gives 0, which is the first moment. If current isn't in the list, indexOf
                // returns -1 and the result is index 0.
                widget.setMoment(all.get((all.indexOf(current) + 1) % all.size()));
            }
        }
        WidgetService.put(widget);
        updateWidget(context, appWidgetId, appWidgetManager);
    }

    /**
     * Creates records with the provider's type only for ids that don't have one yet, so a type
     * already stored, for example by a resize, is kept. Then it renders each widget.
     */
    public static void initWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, WidgetType type) {
        for (int widgetId : appWidgetIds) {
            Widget widget = WidgetService.get(widgetId);
            if (widget == null) {
                widget = new Widget();
                widget.setWidgetId(widgetId);
                widget.setType(type);
                WidgetService.put(widget);
            }
            WidgetHelper.updateWidget(context, widgetId, appWidgetManager);
        }
    }
}
