/*
 * Drives the app's screens end to end under Robolectric. Each test starts real activities, taps
 * views, dialogs, menu items and drawer items, then checks what reached the moment, widget and
 * calendar stores, the shared preferences, the started intents and the views. The helpers share
 * the work: start records every controller so tearDown can destroy it, idle advances the paused
 * main looper in small steps, and find walks a view tree to locate a view by class and text.
 * Frames are paused before each test, so animations and posted work only move when idle or
 * tapHeader advance the clock. Because of that, nearly every tap is followed by idle before its
 * effect is asserted.
 */
package com.example.countdown;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.countdown.activity.AddActivity;
import com.example.countdown.activity.MainActivity;
import com.example.countdown.activity.MomentActivity;
import com.example.countdown.api.result.User;
import com.example.countdown.api.utils.GsonUtil;
import com.example.countdown.bean.CalendarEvent;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.Widget;
import com.example.countdown.bean.enumeration.WidgetType;
import com.example.countdown.db.CalendarEventService;
import com.example.countdown.db.MomentService;
import com.example.countdown.db.WidgetService;
import com.example.countdown.service.AppService;
import com.example.countdown.ui.fragment.AboutFragment;
import com.example.countdown.ui.fragment.MomentListFragment;
import com.example.countdown.ui.fragment.PrimeFragment;
import com.example.countdown.ui.fragment.ProfileFragment;
import com.example.countdown.ui.fragment.WidgetSettingsFragment;
import com.example.countdown.ui.material.DrawerManager;
import com.example.countdown.widget.MiniWidget;
import com.google.gson.JsonParser;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubwechat.WeChatApp;

/** The screen jobs J2-J5, J7, J13, J14 and J20, driven through the activities as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    /**
     * Used for string resources, the files directory and the shadow that records started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controllers made by start, plus the one built directly in
     * momentPageEditTrashAndSwitches, so that tearDown destroys every activity a test opened.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set only by the trash test, so tearDown stops it only when it is not null.
     */
    private StubServer server;

    /** The progress dialogs' drawables animate without end: frames run only as the clock is moved. */
    @Before
    public void framesFollowTheClock() {
        // With frames paused, looping without moving the clock runs no frame callbacks. idle moves
        // the clock so those callbacks can run.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so no activity is left alive for the next
        // test.
        for (ActivityController<?> c : controllers) c.destroy();
        if (server != null) server.stop();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so the views exist
        // and are attached before the test touches them.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        // Lets work posted from onCreate and onResume run, such as fragment transactions and the
        // first list layout, before the caller reads views.
        idle();
        return c.get();
    }

    /** Runs the main looper through a few frames: posted work, layout and short animations. */
    private static void idle() {
        // Ten steps of 20 ms move the clock 200 ms per call. Work posted by an earlier step and
        // due inside that window also runs. Longer animations need repeated calls, as in tapHeader
        // and the trash wait loop.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static Moment moment(String name, String note, DateTime date) {
        Moment m = new Moment();
        m.setName(name);
        m.setNote(note);
        m.setDateTime(date);
        // The moment is stored before it is returned, so an activity started afterwards finds it.
        // The tests then read its id from the returned object.
        MomentService.put(m);
        return m;
    }

    /** n whole days from now, whatever the time zone's clock changes. */
    private static DateTime inDays(int n) {
        // Adds raw milliseconds rather than calendar days, so the gap is exactly n times 24 hours.
        // The L suffix makes the product a long: for n = 30 it is 2,592,000,000, which is past the
        // int range.
        return new DateTime(System.currentTimeMillis() + n * 86_400_000L);
    }

    /** The first view under root of the given class, with the given text when text is not null. */
    private static <T extends View> T find(View root, Class<T> cls, String text) {
        // The TextView cast is reached only when text is not null, so callers that pass text must
        // ask for TextView or a subclass. The text must match exactly, not as a substring.
        if (cls.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return cls.cast(root);
        // Search is depth first and pre-order in child order, so when two views match, the one
        // earlier in the layout is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) return found;
            }
        }
        // Callers either assert on the result or click it directly. When nothing matches, the
        // click fails with a NullPointerException.
        return null;
    }

    private static TextView text(View root, String s) {
        return find(root, TextView.class, s);
    }

    private static View dialogView() {
        // Always reads the most recently shown dialog, so each call must come right after the tap
        // that opens the dialog it expects.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static Fragment shown(MainActivity main) {
        // The fragment in main_container is the screen the drawer switches between.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Taps a drawer item and checks the screen that it opens. */
    private static void pick(MainActivity main, int item, Class<? extends Fragment> screen) {
        // Passing true runs the item's click listener, as a real tap would.
        main.getDrawer().getDrawer().setSelection(item, true);
        idle();
        assertTrue(screen.isInstance(shown(main)));
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity takes the intent out of the queue, so each started activity can
        // be checked only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String rowName(RecyclerView list, int position) {
        // Reads the child at that layout position, not the adapter position. This holds because
        // every row in these short lists is laid out.
        return ((TextView) list.getChildAt(position).findViewById(R.id.project_name)).getText().toString();
    }

    @Test
    public void createMomentFromTheListShowsItInListAndCards() {
        // Two main screens are open at once: this one stays a list and the next is switched to
        // cards, so one save can be checked on both.
        MainActivity list = start(MainActivity.class, null);
        MainActivity cards = start(MainActivity.class, null);
        shadowOf(cards).clickMenuItem(R.id.action_cards);
        idle();

        list.findViewById(R.id.fab).performClick();
        idle();
        // The fab only queues an intent under Robolectric. start builds the add screen from that
        // queued intent.
        AddActivity add = start(AddActivity.class, next(list, AddActivity.class));
        ((EditText) add.findViewById(R.id.add_edt_name)).setText("Trip");
        ((EditText) add.findViewById(R.id.add_edt_note)).setText("pack bags");

        add.findViewById(R.id.project_detail_ripple_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2040, 2, 15) is 15 March 2040, which the saved
        // LocalDate(2040, 3, 15) confirms.
        picker.updateDate(2040, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        add.findViewById(R.id.project_detail_ripple_recycle).performClick();
        ListView periods = find(dialogView(), ListView.class, null);
        // getView builds a fresh row for the fourth entry, and clicking its text selects that
        // period, which leads to the day-count field used next.
        periods.getAdapter().getView(3, null, periods).findViewById(R.id.dialog_list_item_txt).performClick();
        // the day field takes nine digits at most, so a long number still gives a count
        ((EditText) dialogView().findViewById(R.id.input_cycle_type_txt_day)).setText("99999999999");
        text(dialogView(), app.getString(R.string.confirm)).performClick();
        // Eleven digits go in and nine are kept, so the label reads 999999999 days.
        assertEquals("999999999 days", ((TextView) add.findViewById(R.id.project_detail_txt_cycle_type)).getText().toString());
        // A second pass replaces the count with 10, the value that is saved as the period type.
        add.findViewById(R.id.project_detail_ripple_recycle).performClick();
        periods = find(dialogView(), ListView.class, null);
        periods.getAdapter().getView(3, null, periods).findViewById(R.id.dialog_list_item_txt).performClick();
        ((EditText) dialogView().findViewById(R.id.input_cycle_type_txt_day)).setText("10");
        text(dialogView(), app.getString(R.string.confirm)).performClick();
        assertEquals("10 days", ((TextView) add.findViewById(R.id.project_detail_txt_cycle_type)).getText().toString());

        // The image step runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        add.findViewById(R.id.project_detail_ripple_img).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        // Returns a content uri as though an image had been picked. The screen then starts a crop
        // activity and names its output file in EXTRA_OUTPUT.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(add).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Returning that same output uri makes it the saved image, which the later assertion
        // compares as a string.
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        add.findViewById(R.id.add_btn_save).performClick();
        idle();
        assertTrue(add.isFinishing());
        // With an empty store before this test, the only moment is the one just saved.
        Moment saved = MomentService.getMoments().get(0);
        assertEquals("Trip", saved.getName());
        assertEquals("pack bags", saved.getNote());
        assertEquals(new LocalDate(2040, 3, 15), saved.getDateTime().toLocalDate());
        assertEquals(10, saved.getPeriodType());
        assertEquals(cropped.toString(), saved.getImage());
        // The new moment is flagged for upload.
        assertTrue(saved.isNeedUpdate());
        // Both open screens show the new moment without being restarted.
        assertNotNull(text(list.findViewById(R.id.fragment_project_single_list_view), "Trip"));
        assertNotNull(text(cards.findViewById(R.id.material_list), "Trip"));
    }

    @Test
    public void momentListRowsSortAndOpen() {
        Moment near = moment("Near", "soon", inDays(2));
        Moment far = moment("Far", null, inDays(30));
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_project_single_list_view);
        // Both stored moments are laid out as rows.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row.getLayoutParams().width);
        // Before sorting, the 30-day moment comes first and the 2-day one second. After the sort
        // menu item, the order flips.
        assertEquals("Far", rowName(list, 0));
        assertEquals(far.getDateTimeString(), ((TextView) row.findViewById(R.id.moment_date)).getText().toString());
        // The list row puts the day count and its label on separate lines.
        assertEquals("30\ndays left", ((TextView) row.findViewById(R.id.project_day)).getText().toString());
        // A moment with a null note hides the note view.
        assertEquals(View.GONE, row.findViewById(R.id.project_note).getVisibility());

        // a moment on the same day as another sorts level with it
        Moment twin = new Moment();
        twin.setDateTime(far.getDateTime());
        // twin has no name or note, so an equal result means the comparator ignores those fields
        // for this pair.
        assertEquals(0, new Moment.SortClass().compare(far, twin));
        shadowOf(main).clickMenuItem(R.id.action_sort);
        idle();
        assertEquals("Near", rowName(list, 0));
        assertEquals("2\ndays left", ((TextView) list.getChildAt(0).findViewById(R.id.project_day)).getText().toString());

        list.getChildAt(0).performClick();
        // The -1 default makes a missing id extra fail the comparison instead of passing by
        // chance.
        assertEquals((long) near.getId(), next(main, MomentActivity.class).getLongExtra("id", -1));
    }

    @Test
    public void cardsShowWelcomeUntilConfirmedAndOpenMoments() {
        Moment concert = moment("Concert", null, inDays(5));
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_cards);
        idle();
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.material_list);
        // Two items are expected: the welcome card and the single moment's card.
        assertEquals(2, cards.getAdapter().getItemCount());
        assertNotNull(text(cards, app.getString(R.string.welcome_to_use)));
        assertNotNull(text(cards, "Concert"));
        assertNotNull(text(cards, "5 days left"));

        text(cards, app.getString(R.string.confirm)).performClick();
        idle();
        // The default true means a missing key would fail, so the confirm tap must have written
        // false.
        assertFalse(MyApplication.preferences.getBoolean("KEY_WELCOME", true));
        // a note added later shows on the card, which was drawn before without one
        concert.setNote("front row");
        MomentService.put(concert);
        // The Event posted on the bus makes the card screen reload from the store. After the
        // reload the welcome card is gone, leaving one item.
        EventBus.getDefault().post(new Event(30));
        idle();
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, text(cards, "front row").getVisibility());

        cards.getChildAt(0).performClick();
        assertEquals((long) concert.getId(), next(main, MomentActivity.class).getLongExtra("id", -1));
    }

    @Test
    public void momentPageEditTrashAndSwitches() {
        Moment exam = moment("Exam", "room 5", inDays(10));
        long id = exam.getId();
        Intent open = new Intent(app, MomentActivity.class).putExtra("id", id);
        // Built here instead of through start so the controller is kept for the pause and resume
        // below.
        ActivityController<MomentActivity> controller = Robolectric.buildActivity(MomentActivity.class, open).setup();
        controllers.add(controller);
        MomentActivity page = controller.get();
        assertEquals("Exam", ((TextView) page.findViewById(R.id.moment_txt_name)).getText().toString());
        assertEquals("10 days left", ((TextView) page.findViewById(R.id.moment_txt_countdown)).getText().toString());
        assertEquals("room 5", ((TextView) page.findViewById(R.id.moment_txt_note)).getText().toString());

        page.findViewById(R.id.moment_switch_notification).performClick();
        // The notification switch stores this moment's id under N_I and starts AppService.
        assertEquals(id, MyApplication.preferences.getLong("N_I", -1));
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The calendar switch works as a toggle: the first tap creates an event for the moment,
        // the second removes it.
        page.findViewById(R.id.moment_switch_calendar).performClick();
        CalendarEvent event = CalendarEventService.get(id);
        assertEquals(id, event.getMoment().getTargetId());
        page.findViewById(R.id.moment_switch_calendar).performClick();
        assertFalse(CalendarEventService.exists(id));

        page.findViewById(R.id.moment_switch_shortcut).performClick();
        assertTrue(MomentService.get(id).isShowShortcut());
        idle();

        page.findViewById(R.id.moment_btn_edit).performClick();
        AddActivity edit = start(AddActivity.class, next(page, AddActivity.class));
        EditText name = (EditText) edit.findViewById(R.id.add_edt_name);
        assertEquals("Exam", name.getText().toString());
        name.setText("Final exam");
        edit.findViewById(R.id.add_btn_save).performClick();
        // Pausing and resuming makes the page reread the moment, so it shows the edited name and
        // keeps the notification switch on.
        controller.pause().resume();
        assertEquals("Final exam", ((TextView) page.findViewById(R.id.moment_txt_name)).getText().toString());
        assertTrue(((CompoundButton) page.findViewById(R.id.moment_switch_notification)).isChecked());
        // Still one moment overall, so editing replaced the entry rather than adding another.
        assertEquals(1, MomentService.getAll().size());

        page.findViewById(R.id.moment_btn_trash).performClick();
        assertTrue(page.isFinishing());
        // Trashing keeps the moment in the deleted list while removing it from the count.
        assertEquals(0, MomentService.count());
        assertEquals("Final exam", MomentService.getDeletedMoments().get(0).getName());
    }

    @Test
    public void trashRestoresAndDeletesThroughTheServer() throws Exception {
        File data = new File(app.getFilesDir(), "server.json");
        // The stub server reads its data from this file: one user, keyed by the same token the app
        // signs in with.
        Files.write(data.toPath(), ("{\"users\":{\"tok1\":{\"accessToken\":\"tok1\",\"uuid\":\"user1\",\"nick\":\"Amy\","
                + "\"avatar\":\"\",\"email\":\"amy@mail.example\"}}}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(8090, data);
        // Signs in as the user stored in the server file, so requests carry a token the server
        // knows.
        MyApplication.updateUser(app, GsonUtil.getGson().fromJson(
                "{\"accessToken\":\"tok1\",\"uuid\":\"user1\",\"nick\":\"Amy\",\"email\":\"amy@mail.example\"}", User.class));
        // Turns automatic syncing off for the rest of the test.
        MyApplication.preferences.edit().putBoolean("AUTO_SYNCHRONIZATION", false).commit();
        MainActivity main = start(MainActivity.class, null);
        // Three moments made on the add screen; two go to the trash from their pages.
        for (String name : new String[]{"Piano", "Keep", "Old"}) {
            // A plain intent with no id opens the add screen for a new moment, which is saved with
            // a name only.
            AddActivity add = start(AddActivity.class, new Intent(app, AddActivity.class));
            ((EditText) add.findViewById(R.id.add_edt_name)).setText(name);
            add.findViewById(R.id.add_btn_save).performClick();
        }
        long keep = 0, old = 0;
        for (Moment m : MomentService.getMoments()) {
            // Piano is left alone. Keep and Old are trashed from their own pages, and their ids
            // are kept for the checks below.
            if (m.getName().equals("Piano")) continue;
            start(MomentActivity.class, new Intent(app, MomentActivity.class).putExtra("id", m.getId()))
                    .findViewById(R.id.moment_btn_trash).performClick();
            if (m.getName().equals("Keep")) keep = m.getId(); else old = m.getId();
        }
        String oldUuid = MomentService.get(old).getUuid();
        // The server's shared data is changed while holding the server's monitor.
        synchronized (server) {
            // JsonParser accepts unquoted keys and single quotes. This stores Old under user1,
            // keyed by its uuid, so the server has something to delete.
            server.data().add("moments", JsonParser.parseString("{user1:{'" + oldUuid + "':{uuid:'" + oldUuid + "',name:'Old'}}}"));
        }

        // While signed in, tapping the header's current-account area opens the profile screen.
        main.getDrawer().getAccountHeader().getView().findViewById(R.id.material_drawer_account_header_current).performClick();
        idle();
        ProfileFragment profile = (ProfileFragment) shown(main);
        profile.getView().findViewById(R.id.profile_rlt_trash).performClick();
        pickTrashItem("Keep", R.string.restore);
        // Restoring clears the deletion time and flags the moment for upload again.
        assertNull(MomentService.get(keep).getDeleteAt());
        assertTrue(MomentService.get(keep).isNeedUpdate());

        pickTrashItem("Old", R.string.delete);
        // The delete finishes asynchronously. Each round advances the looper clock and sleeps 20
        // ms, so the wait gives up after about five seconds of real time if the moment is still
        // there.
        for (int i = 0; i < 250 && MomentService.get(old) != null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNull(MomentService.get(old));
        // The server has rewritten its data file without the deleted uuid.
        assertFalse(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).contains(oldUuid));
        // Piano and the restored Keep are the two left.
        assertEquals(2, MomentService.count());
    }

    /** Taps a moment in the trash list, then the given button of the restore/delete dialog. */
    private void pickTrashItem(String name, int button) {
        ListView trash = find(dialogView(), ListView.class, null);
        for (int i = 0; i < trash.getAdapter().getCount(); i++) {
            // Adapter items are compared with equals to the name, so the list holds names. If
            // nothing matches, no item is tapped, but the button is still pressed.
            if (trash.getAdapter().getItem(i).equals(name)) {
                // Building the row through getView and clicking its text is how an entry is chosen
                // in these dialog lists.
                trash.getAdapter().getView(i, null, trash).findViewById(R.id.dialog_list_item_txt).performClick();
                break;
            }
        }
        text(dialogView(), app.getString(button)).performClick();
        idle();
    }

    @Test
    public void themeColourIsSavedAndRecolours() {
        MainActivity main = start(MainActivity.class, null);
        // The theme item opens a colour picker dialog instead of changing the screen.
        main.getDrawer().getDrawer().setSelection(DrawerManager.ITEM_THEME, true);
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.color_picker_img_2).performClick();
        idle();
        // The second colour swatch is this red. It must then appear in the stored preference, the
        // shared constant, the toolbar background and the fab tint.
        int red = Color.parseColor("#F44336");
        assertEquals(red, MyApplication.preferences.getInt("KEY_THEME_COLOR", 0));
        assertEquals(red, Constants.themeColor);
        assertEquals(red, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        FloatingActionButton fab = (FloatingActionButton) main.findViewById(R.id.fab);
        assertEquals(red, fab.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void drawerItemsHeaderAndSettingsBadge() {
        MainActivity main = start(MainActivity.class, null);
        Drawer drawer = main.getDrawer().getDrawer();
        View header = main.getDrawer().getAccountHeader().getView();
        // While signed out, the header shows the not-logged-in text.
        assertNotNull(text(header, app.getString(R.string.not_logined_in)));
        // signed out, a tap on the header's name area starts the WeChat sign-in
        shadowOf(app.getPackageManager()).installPackage(WeChatApp.packageInfo());
        tapHeader(main, header);
        assertEquals(WeChatApp.PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        SecondaryDrawerItem settings = (SecondaryDrawerItem) drawer.getDrawerItem(DrawerManager.ITEM_SETTINGS);
        // The settings item carries a badge reading 1 until it is first opened. Opening it writes
        // false to the flag and removes the badge.
        assertEquals("1", settings.getBadge().getText().toString());
        drawer.setSelection(DrawerManager.ITEM_SETTINGS, true);
        assertFalse(MyApplication.preferences.getBoolean("ZS31Re5Paj", true));
        assertNull(((SecondaryDrawerItem) drawer.getDrawerItem(DrawerManager.ITEM_SETTINGS)).getBadge());

        // With no widgets stored, the Widget item opens the widget settings screen directly.
        pick(main, DrawerManager.ITEM_WIDGET, WidgetSettingsFragment.class);
        pick(main, DrawerManager.ITEM_PRIME, PrimeFragment.class);

        // with widgets on the home screen, the Widget item lists them (list widgets left out) and a pick edits that one
        moment("Trip", null, inDays(4));
        for (int id : new int[]{9, 10}) {
            Widget w = new Widget();
            w.setWidgetId(id);
            // Widget 9 is a mini widget and widget 10 is a list widget. Only 9 is bound to the
            // provider below.
            w.setType(id == 9 ? WidgetType.MINI : WidgetType.LIST);
            WidgetService.put(w);
        }
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(9, new ComponentName(app, MiniWidget.class));
        drawer.setSelection(DrawerManager.ITEM_WIDGET, true);
        AlertDialog widgets = ShadowAlertDialog.getLatestAlertDialog();
        // Only one entry is listed, because the list widget is left out.
        assertEquals(1, widgets.getListView().getAdapter().getCount());
        shadowOf(widgets).clickOnItem(0);
        idle();
        ((CompoundButton) shown(main).getView().findViewById(R.id.textTransparent)).setChecked(true);
        shown(main).getView().findViewById(R.id.widget_set_btn_save).performClick();
        // The save goes to widget 9. No widget 1 is created, and the store still holds exactly two
        // widgets.
        assertTrue(WidgetService.get(9).isTextTransparent());
        assertNull(WidgetService.get(1));
        assertEquals(2, WidgetService.count());
        pick(main, DrawerManager.ITEM_ABOUT, AboutFragment.class);
        pick(main, DrawerManager.ITEM_MOMENT, MomentListFragment.class);

        MyApplication.updateUser(app, GsonUtil.getGson().fromJson(
                "{\"accessToken\":\"t\",\"uuid\":\"u\",\"nick\":\"Amy\",\"email\":\"amy@mail.example\"}", User.class));
        // Event 101 makes the header reread the signed-in user, showing the nick and email.
        EventBus.getDefault().post(new Event(101));
        idle();
        assertNotNull(text(header, "Amy"));
        assertNotNull(text(header, "amy@mail.example"));
        // Once signed in, tapping either the current-account area or the whole header opens the
        // profile screen.
        tapHeader(main, header.findViewById(R.id.material_drawer_account_header_current));
        assertTrue(shown(main) instanceof ProfileFragment);
        pick(main, DrawerManager.ITEM_MOMENT, MomentListFragment.class);
        tapHeader(main, header);
        assertTrue(shown(main) instanceof ProfileFragment);
    }

    /** Opens the drawer and taps a part of its header; the drawer slides shut as frames are drawn. */
    private static void tapHeader(MainActivity main, View part) {
        Drawer drawer = main.getDrawer().getDrawer();
        // Opens the drawer without animation, so it is open at once before the tap.
        drawer.getDrawerLayout().openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen());
        part.performClick();
        View root = main.getWindow().getDecorView();
        // The bitmap matches the decor view's size, which needs a laid-out window; createBitmap
        // throws on a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Drawing the tree after each idle lets the drawer's closing animation advance. Fifty
        // rounds cover ten seconds of clock time.
        for (int i = 0; i < 50; i++) {
            idle();
            root.draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen());
    }

    @Test
    public void aboutPageVersionMailChangelogAndShare() {
        MainActivity main = start(MainActivity.class, null);
        pick(main, DrawerManager.ITEM_ABOUT, AboutFragment.class);
        View page = shown(main).getView();
        // The about page shows the version text.
        assertNotNull(text(page, app.getString(R.string.version_code)));

        ((View) text(page, app.getString(R.string.send_email_to_us)).getParent()).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The mail intent is a send of type message/rfc822 with one fixed recipient address.
        assertArrayEquals(new String[]{"devuser@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        ((View) text(page, app.getString(R.string.changelog)).getParent()).performClick();
        idle();
        // The changelog row opens a dialog holding the changelog text.
        assertNotNull(text(dialogView(), app.getString(R.string.changelog_content)));

        ((View) text(page, app.getString(R.string.share_app)).getParent()).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing starts a chooser that wraps a send intent whose text contains the app's package
        // name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }
}
