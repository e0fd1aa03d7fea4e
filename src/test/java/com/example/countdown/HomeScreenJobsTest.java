/*
 * Robolectric tests that drive the app's home-screen parts the way the system would. Services run
 * through ServiceController, widget broadcasts go straight to a freshly built receiver, and
 * configure activities start with a bound widget id. Results are read back from the shared
 * preferences file, from the stores behind MomentService, WidgetService and CalendarEventService,
 * and from the shadow notification and widget managers. Each test first clears the EventBus and
 * Picasso singletons, and waitFor polls while image loads arrive.
 */
package com.example.countdown;

import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.example.countdown.activity.MainActivity;
import com.example.countdown.activity.MomentActivity;
import com.example.countdown.bean.CalendarEvent;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.Widget;
import com.example.countdown.bean.enumeration.WidgetType;
import com.example.countdown.db.CalendarEventService;
import com.example.countdown.db.MomentService;
import com.example.countdown.db.WidgetService;
import com.example.countdown.service.AppReceiver;
import com.example.countdown.service.AppService;
import com.example.countdown.ui.fragment.WidgetSettingsFragment;
import com.example.countdown.util.CalendarHelper;
import com.example.countdown.widget.ImageWidget;
import com.example.countdown.widget.ImageWidgetConfigure;
import com.example.countdown.widget.ListWidget;
import com.example.countdown.widget.ListWidgetConfigure;
import com.example.countdown.widget.ListWidgetService;
import com.example.countdown.widget.MiniWidget;
import com.example.countdown.widget.MiniWidgetConfigure;
import com.example.countdown.widget.NormalWidget;
import com.example.countdown.widget.NormalWidgetConfigure;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J8 to J12: notification, calendar, shortcuts, home-screen widgets and their style editor. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest {
    private Application app;
    private AppWidgetManager awm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shadowed widget manager keeps the RemoteViews each widget id was last given, which
        // view() reads.
        awm = AppWidgetManager.getInstance(app);
        // The progress dialogs' spinners animate without end: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        // Each test gets a fresh app, so the process-wide singletons start afresh too.
        for (Field f : new Field[]{EventBus.class.getDeclaredField("defaultInstance"),
                Picasso.class.getDeclaredField("singleton")}) {
            f.setAccessible(true);
            // Nulls the static instance fields, so the next use builds a new instance for this
            // test's application instead of keeping one made with an earlier application.
            f.set(null, null);
        }
    }

    private SharedPreferences prefs() {
        // The app's preference file, from which the tests read N_I, the id of the moment on show,
        // and KEY_SORT_MODE.
        return app.getSharedPreferences("countdown", 0);
    }

    private static Moment moment(String name, int days, String note) {
        Moment m = new Moment();
        m.setName(name);
        m.setNote(note);
        // Five minutes short of whole days, so the day counts hang neither on the time of day nor on DST.
        m.setDateTime(DateTime.now().plusMinutes(days * 1440 - 5 * Integer.signum(days)));
        MomentService.put(m);
        return m;
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Picasso's dispatcher batches its results after a delay, so the clock moves on as well.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Moves looper time 50 ms per round and sleeps 20 ms of real time so worker threads
            // can finish; 250 rounds cap the wait at 12.5 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }

    private static String text(View root, int id) {
        // A null root gives null instead of throwing, so waitFor conditions can run before
        // anything is drawn.
        return root == null ? null : ((TextView) root.findViewById(id)).getText().toString();
    }

    private View view(int widgetId) {
        // The view the shadow built from the RemoteViews last given to this widget id.
        return shadowOf(awm).getViewFor(widgetId);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The host hands the broadcast to the one receiver that it names. */
    private void broadcast(Class<? extends BroadcastReceiver> receiver, Intent intent) {
        // The receiver is made through its no-argument constructor and called directly, with the
        // intent naming it as an explicit broadcast would.
        ReflectionHelpers.callConstructor(receiver).onReceive(app, intent.setComponent(new ComponentName(app, receiver)));
        idle();
    }

    /** The host binds the new widget id and starts the provider's configure activity with it. */
    private Activity configure(Class<? extends Activity> activity, Class<?> provider, int widgetId) {
        // Binding comes first, as a host does before it starts the configure screen.
        shadowOf(awm).bindAppWidgetId(widgetId, new ComponentName(app, provider));
        Activity a = Robolectric.buildActivity(activity, new Intent().putExtra(EXTRA_APPWIDGET_ID, widgetId)).create().get();
        // A configure screen that accepts the id finishes with RESULT_OK and hands the same id
        // back.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(widgetId, shadowOf(a).getResultIntent().getIntExtra(EXTRA_APPWIDGET_ID, 0));
        return a;
    }

    private View notice(Notification n) {
        // Inflates the notification's RemoteViews into a throwaway parent so its texts and images
        // can be read.
        return n == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void ongoingNotificationShowsMomentMovesOnAndStops() throws Exception {
        Moment a = moment("Rent $300", 3, "Pack bags"), b = moment("Beta", 0, null);
        // N_I names the moment the notification shows first.
        prefs().edit().putLong("N_I", a.getId()).apply();
        // the moment is on the calendar too, so the service writes its calendar event as well
        CalendarEvent onCalendar = new CalendarEvent();
        onCalendar.setId(a.getId());
        onCalendar.getMoment().setTarget(a);
        CalendarEventService.put(onCalendar);
        // Start flags 0 and start id 1; the controller stays in hand so later starts reach the
        // same service.
        ServiceController<AppService> sc = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        // The image arrives later: Picasso puts a 128 px picture into the notification.
        waitFor(() -> {
            // Notifications are keyed by the moment id.
            View v = notice(nm.getNotification(a.getId().intValue()));
            Drawable d = v == null ? null : ((ImageView) v.findViewById(R.id.img_notice)).getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 128;
        });
        View v = notice(nm.getNotification(a.getId().intValue()));
        assertEquals("Rent $300", text(v, R.id.tv_name));
        assertEquals("Pack bags", text(v, R.id.tv_note));
        assertEquals("3 days left", text(v, R.id.tv_time));

        click(v, R.id.img_next_moment);
        // Tapping next stores Beta's id and asks for AppService to start again. The test hands
        // that start to the running service with start id 2.
        assertEquals((long) b.getId(), prefs().getLong("N_I", -1));
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        sc.startCommand(0, 2);
        // The notification for the new moment replaces the old one rather than adding a second.
        assertEquals(1, nm.size());
        v = notice(nm.getNotification(b.getId().intValue()));
        assertEquals("Beta", text(v, R.id.tv_name));
        // Beta has no note, and its note line shows Today instead.
        assertEquals("Today", text(v, R.id.tv_note));

        MomentService.remove(b.getId());
        CalendarEventService.remove(onCalendar);
        EventBus.getDefault().post(new Event(Event.NOTIFY_CHANGED));
        idle();
        // Once the shown moment and the calendar row are gone, the changed event makes the service
        // stop itself, clear its notification and reset N_I to -1.
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
        assertEquals(0, nm.size());
        assertEquals(-1, prefs().getLong("N_I", 0));
    }

    private String[] event(long eventId) {
        try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(Events.CONTENT_URI, eventId),
                new String[]{Events.TITLE, Events.DESCRIPTION}, null, null, null)) {
            // The title and description of the event row, or null once the row no longer exists.
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        }
    }

    @Test
    public void calendarEventsAreInsertedUpdatedAndDropped() {
        // Registers the test calendar provider under the calendar authority, so the app's event
        // writes and these reads both go to it.
        Robolectric.setupContentProvider(stubcalendar.CalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
        Moment exam = moment("Exam", 5, "Room 2"), gone = moment("Gone", 1, null);
        CalendarEvent dropped = new CalendarEvent();
        dropped.setId(gone.getId());
        dropped.getMoment().setTarget(gone);
        CalendarEventService.put(dropped);
        // A calendar row whose moment is removed; after the update only Exam's row is left.
        MomentService.remove(gone.getId());

        // the page's switch asks for calendar access; once the system grants it, the update runs
        MomentActivity page = Robolectric.buildActivity(MomentActivity.class,
                new Intent(app, MomentActivity.class).putExtra("id", exam.getId())).setup().get();
        // The switch starts AppService and asks for calendar permission.
        click(page.getWindow().getDecorView(), R.id.moment_switch_calendar);
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALENDAR, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // The grant is reported to the page by hand, as the system would report it after the
        // dialog.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the service from the same intent the page started it with.
        Robolectric.buildService(AppService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(1, CalendarEventService.count());
        long eventId = CalendarEventService.get(exam.getId()).getEventId();
        // The event title reads name, colon, count, and the description ends with the note.
        assertEquals("Exam: 5 days left", event(eventId)[0]);
        assertTrue(event(eventId)[1].endsWith("Room 2"));

        exam.setName("Final exam");
        MomentService.put(exam);
        // A rename followed by the calendar-changed event rewrites the same event id in place.
        EventBus.getDefault().post(new Event(Event.CALENDAR_CHANGED));
        idle();
        assertEquals("Final exam: 5 days left", event(eventId)[0]);
        assertEquals(eventId, (long) CalendarEventService.get(exam.getId()).getEventId());

        CalendarHelper.deleteEvent(app, eventId);
        assertNull(event(eventId));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void event30GivesEachShortcutMomentItsLauncherShortcut() throws Exception {
        Moment trip = moment("Trip", 10, null);
        trip.setShowShortcut(true);
        MomentService.put(trip);
        moment("Other", 2, null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Event code 30 is posted while MainActivity is alive, and only the moment marked for a
        // shortcut gets one.
        EventBus.getDefault().post(new Event(30));
        ShortcutManager sm = app.getSystemService(ShortcutManager.class);
        waitFor(() -> sm.getDynamicShortcuts().size() == 1);
        ShortcutInfo s = sm.getDynamicShortcuts().get(0);
        assertEquals("Trip", s.getShortLabel().toString());
        assertEquals(Icon.TYPE_BITMAP, s.getIcon().getType());
        // The centre pixel of the icon bitmap is fully opaque.
        assertEquals(255, Color.alpha(((BitmapDrawable) s.getIcon().loadDrawable(app)).getBitmap().getPixel(50, 50)));
        assertEquals(MomentActivity.class.getName(), s.getIntent().getComponent().getClassName());
        assertEquals((long) trip.getId(), s.getIntent().getLongExtra("id", -1));
    }

    @Test
    public void widgetsAreConfiguredDrawnTappedAndDeleted() throws Exception {
        moment("Alpha", 3, "Pack bags");
        moment("Beta", -2, null);
        // Started with extras but no widget id, the configure screen cancels, stores nothing and starts nothing.
        Activity noId = Robolectric.buildActivity(NormalWidgetConfigure.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra("from", "host")).create().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
        assertNull(shadowOf(noId).getNextStartedActivity());
        assertEquals(0, WidgetService.count());
        // Configuring a normal widget stores its row and opens MainActivity, where the style
        // editor is, with action 500 and the widget id.
        Intent editor = shadowOf(configure(NormalWidgetConfigure.class, NormalWidget.class, 11)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(500, editor.getIntExtra("action", 0));
        assertEquals(11, editor.getIntExtra("id", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(configure(MiniWidgetConfigure.class, MiniWidget.class, 12))
                .getNextStartedActivity().getComponent().getClassName());
        configure(ImageWidgetConfigure.class, ImageWidget.class, 13);
        // Each configure screen stores its widget under its own type.
        assertEquals(WidgetType.NORMAL, WidgetService.get(11).getType());
        assertEquals(WidgetType.MINI, WidgetService.get(12).getType());
        assertEquals(WidgetType.IMAGE, WidgetService.get(13).getType());

        // The host's update draws NORMAL and MINI; IMAGE was drawn when configured.
        broadcast(NormalWidget.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{11}));
        broadcast(MiniWidget.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{12}));
        // The normal widget shows name, count text and note on three lines, and the mini widget
        // shows the name and the bare number.
        assertEquals("Alpha\n3 days left\nPack bags", text(view(11), R.id.widget_text));
        assertEquals("Alpha\n3", text(view(12), R.id.widget_text));
        // The image widget's drawing completes asynchronously, so its title is polled.
        waitFor(() -> "Alpha".equals(text(view(13), R.id.title)));
        assertEquals("3 days left", text(view(13), R.id.subtitle));
        assertEquals("Pack bags", text(view(13), R.id.description));

        // A tap on each widget moves it to the next moment, Beta.
        click(view(11), R.id.widget_text);
        click(view(12), R.id.widget_text);
        click(view(13), R.id.imageView);
        assertEquals("Beta\n2 days ago", text(view(11), R.id.widget_text));
        // Two days past reads as 2 days ago, and the mini widget shows 2 without a sign.
        assertEquals("Beta\n2", text(view(12), R.id.widget_text));
        waitFor(() -> "Beta".equals(text(view(13), R.id.title)));
        // Beta has no note, so the image widget hides its description.
        assertEquals(View.GONE, view(13).findViewById(R.id.description).getVisibility());

        // Deleting one widget removes only that widget's row.
        broadcast(NormalWidget.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(EXTRA_APPWIDGET_ID, 11));
        assertNull(WidgetService.get(11));
        assertNotNull(WidgetService.get(12));
    }

    private String rows(RemoteViewsFactory factory) {
        // Reloads the factory's data before the rows are read.
        factory.onDataSetChanged();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < factory.getCount(); i++) {
            // Each row is inflated and reduced to its name and day, for example Alpha 3;.
            View row = factory.getViewAt(i).apply(app, new FrameLayout(app));
            s.append(text(row, R.id.tv_name)).append(' ').append(text(row, R.id.project_day)).append(';');
        }
        return s.toString();
    }

    @Test
    public void listWidgetListsMomentsAndItsSortButtonCycles() {
        moment("Alpha", 3, "Pack bags");
        moment("Beta", -2, null);
        configure(ListWidgetConfigure.class, ListWidget.class, 21);
        // a second list widget: the first one's sort button still names the first one
        configure(ListWidgetConfigure.class, ListWidget.class, 22);
        assertEquals(WidgetType.LIST, WidgetService.get(21).getType());
        // The factory is asked for widget 21, as the host's list intent would carry it.
        RemoteViewsFactory factory = Robolectric.buildService(ListWidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(EXTRA_APPWIDGET_ID, 21));
        // The default order puts Alpha first, and the day column shows Beta's past 2 without a
        // sign.
        assertEquals("Alpha 3;Beta 2;", rows(factory));

        // Each click steps the sort mode from 0 to 1 to 2 and back to 0.
        int[] modes = {1, 2, 0};
        for (int mode : modes) {
            click(view(21), R.id.big_blackboard_btn_sort);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // The refresh broadcast names widget 21, not the later widget 22.
            assertEquals(21, sent.get(sent.size() - 1).getIntExtra(EXTRA_APPWIDGET_ID, 0));
            assertEquals(mode, prefs().getInt("KEY_SORT_MODE", -1));
            // Each step shows a toast with the chosen mode's entry from the sort array.
            assertEquals(app.getResources().getStringArray(R.array.sort)[mode], ShadowToast.getTextOfLatestToast());
            // Only mode 2 puts Beta ahead of Alpha.
            assertEquals(mode == 2 ? "Beta 2;Alpha 3;" : "Alpha 3;Beta 2;", rows(factory));
        }
    }

    @Test
    public void styleEditorSavesTheWidgetAndRedrawsIt() {
        moment("Alpha", 3, null);
        Moment beta = moment("Beta", -2, null);
        Intent editor = shadowOf(configure(NormalWidgetConfigure.class, NormalWidget.class, 31)).getNextStartedActivity();
        // The intent that the configure screen started opens MainActivity on the style editor
        // fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
        View root = ((WidgetSettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).getView();
        ((TabLayout) root.findViewById(R.id.tab_layout_project)).getTabAt(1).select();
        ColorSeekBar colour = (ColorSeekBar) root.findViewById(R.id.colorseekbar);
        // Colour bar position 40 picks the background colour that is compared with the saved
        // widget below.
        colour.setColorBarPosition(40);
        ((CompoundButton) root.findViewById(R.id.textTransparent)).setChecked(true);
        // a drag along the alpha row, the bar's lower half, to a quarter of its width
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up all happen at the same point, a quarter of the width across and in
            // the lower half.
            colour.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, colour.getWidth() / 4f, colour.getHeight() * 0.75f, 0));
        }
        // Alpha is the inverse of the bar position: position 60 would give alpha 195.
        int position = colour.getAlphaBarPosition(), alpha = 255 - position;
        assertTrue(position > 34 && position < 250);
        assertEquals(alpha, ((ImageView) root.findViewById(R.id.image_widget_bg)).getImageAlpha());
        // With text transparency on, the sample text is white at the same alpha.
        assertEquals(Color.argb(alpha, 255, 255, 255), ((TextView) root.findViewById(R.id.note1)).getCurrentTextColor());
        ((ColorSeekBar) root.findViewById(R.id.seek_bar_radius)).setColorBarPosition(12);
        // Saving stores everything set above and redraws widget 31.
        root.findViewById(R.id.widget_set_btn_save).performClick();
        idle();

        Widget w = WidgetService.get(31);
        assertEquals(1, WidgetService.count());
        // The saved widget's moment is Beta.
        assertEquals(beta, w.getMoment().getTarget());
        assertEquals(colour.getColor(), (int) w.getBackgroundColor());
        assertEquals(alpha, (int) w.getAlpha());
        // The raw bar position is kept as well, so the editor can place the bar again when it
        // reopens.
        assertEquals(position, w.getAlphaPosition().intValue());
        assertEquals(12, w.getRadius());
        assertTrue(w.isTextTransparent());
        assertEquals(Color.argb(alpha, 255, 255, 255), (int) w.getTextColor());
        TextView drawn = (TextView) view(31).findViewById(R.id.widget_text);
        assertEquals("Beta\n2 days ago", drawn.getText().toString());
        // The drawn widget uses the saved text colour.
        assertEquals((int) w.getTextColor(), drawn.getCurrentTextColor());

        // the editor opens again with the saved look
        MainActivity again = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
        View reopened = again.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        assertEquals(alpha, ((ImageView) reopened.findViewById(R.id.image_widget_bg)).getImageAlpha());
        assertEquals(position, ((ColorSeekBar) reopened.findViewById(R.id.colorseekbar)).getAlphaBarPosition());
        assertEquals((int) w.getTextColor(), ((TextView) reopened.findViewById(R.id.note1)).getCurrentTextColor());
    }

    @Test
    public void resizeChoosesTheTypeByWidthAndHeight() {
        moment("Alpha", 3, null);
        // The widget is bound to the normal provider, yet each resize stores a type chosen from
        // the new size.
        shadowOf(awm).bindAppWidgetId(41, new ComponentName(app, NormalWidget.class));
        // Minimum width and height: 64 x 50 gives MINI, 144 x 113 gives NORMAL, one more in height
        // gives IMAGE, and a width of 241 gives LIST.
        int[][] sizes = {{64, 50}, {144, 113}, {144, 114}, {241, 114}};
        WidgetType[] types = {WidgetType.MINI, WidgetType.NORMAL, WidgetType.IMAGE, WidgetType.LIST};
        for (int i = 0; i < sizes.length; i++) {
            Bundle options = new Bundle();
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, sizes[i][0]);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, sizes[i][1]);
            broadcast(NormalWidget.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                    .putExtra(EXTRA_APPWIDGET_ID, 41).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
            assertEquals(sizes[i][0] + "x" + sizes[i][1], types[i], WidgetService.get(41).getType());
            // After the first resize the widget is drawn in mini form.
            if (i == 0) assertEquals("Alpha\n3", text(view(41), R.id.widget_text));
        }
        // Resizing retypes the one row rather than adding rows.
        assertEquals(1, WidgetService.count());
    }

    @Test
    public void nextMomentWrapsAtTheEnd() {
        Moment a = moment("A", 1, null), b = moment("B", 2, null), c = moment("C", 3, null);
        // Pairs of stored N_I and expected next id: -1 gives the first moment, A gives B, the last
        // wraps to A, and the unknown id 999 also gives A.
        long[][] steps = {{-1, a.getId()}, {a.getId(), b.getId()}, {c.getId(), a.getId()}, {999, a.getId()}};
        for (long[] step : steps) {
            prefs().edit().putLong("N_I", step[0]).apply();
            broadcast(AppReceiver.class, new Intent(AppReceiver.ACTION_NEXT_MOMENT));
            assertEquals(step[1], prefs().getLong("N_I", 0));
        }

        // The host's update gives a widget without a row its row; each tap then moves on, wrapping at the end.
        shadowOf(awm).bindAppWidgetId(51, new ComponentName(app, MiniWidget.class));
        broadcast(MiniWidget.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{51}));
        assertEquals(WidgetType.MINI, WidgetService.get(51).getType());
        for (String name : new String[]{"A", "B", "C", "A"}) {
            // Each tap on widget 51 shows the next moment in order, with the fourth tap wrapping
            // back to A.
            broadcast(MiniWidget.class, new Intent("ACTION_MINI_WIDGET_SHOW_NEXT_MOMENT").putExtra(EXTRA_APPWIDGET_ID, 51));
            assertTrue(text(view(51), R.id.widget_text).startsWith(name + "\n"));
        }
    }
}
