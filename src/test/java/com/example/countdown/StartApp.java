package com.example.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.countdown.activity.MainActivity;
import com.example.countdown.api.Api;
import com.example.countdown.api.WeChatApi;
import com.example.countdown.api.result.User;
import com.example.countdown.api.utils.GsonUtil;
import com.example.countdown.bean.Moment;
import com.example.countdown.db.MomentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the app as the launcher does, against the server stand-in: prints the main screen's texts
 * and saves its screenshot to target/main-screen.png. Run alone with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Made fresh for each test by startServer and stopped by stopServer, so no server outlives a
     * test.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The progress dialog's drawables animate for ever: frames run only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        // Port 8090 matches the address Api.HOST is expected to hold after start-up, so the app's
        // calls reach this server.
        server = StubServer.start(8090);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startsToTheMomentList() throws Exception {
        // Robolectric has already run onCreate on this application before the test; it is run a
        // second time below, once the leftovers exist, so that its start-up steps act on them.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // What an earlier run left: the old ITIME database, a moment without uuid, a signed-in user
        // and a theme colour.
        File old = app.getDatabasePath("ITIME");
        // openOrCreateDatabase needs the databases folder to exist, and on a fresh run it may not.
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        db.execSQL("create table PROJECT (ID integer, NAME text, NOTE text, CYCLE_TYPE integer, DATE_TYPE integer,"
                + " CREATE_TIME integer, IMAGE text, DATE integer, VISIBLE integer)");
        // One project: ID 7 named Old trip, IMAGE null, DATE three days ahead (3 × 86400000 ms
        // after now) and VISIBLE 1; start-up is expected to carry it into the store under the same
        // id.
        db.execSQL("insert into PROJECT values (?, ?, ?, ?, ?, ?, null, ?, ?)",
                new Object[]{7, "Old trip", "n", 0, 0, 0, System.currentTimeMillis() + 86400000L * 3, 1});
        // Closed before onCreate, which the assertions below expect to have deleted this file.
        db.close();
        Moment noUuid = new Moment();
        noUuid.setId(3L);
        noUuid.setName("No uuid");
        noUuid.setNote("");
        // A null uuid is what start-up must fill in; after onCreate it is read back and must be
        // non-empty.
        noUuid.setUuid(null);
        MomentService.put(noUuid);
        User user = GsonUtil.getGson().fromJson("{\"accessToken\":\"t1\",\"nick\":\"Ann\"}", User.class);
        MyApplication.updateUser(app, user);
        // Clearing the field means the nick check after onCreate passes only if onCreate loads the
        // user back from what updateUser stored.
        MyApplication.currentUser = null;
        // commit writes at once, so the colour 0xFF009688 is in the preferences before onCreate
        // reads it into Constants.themeColor.
        MyApplication.preferences.edit().putInt("KEY_THEME_COLOR", 0xFF009688).commit();

        app.onCreate();

        assertFalse(old.exists());
        assertEquals("Old trip", MomentService.get(7L).getName());
        assertFalse(MomentService.get(3L).getUuid().isEmpty());
        assertEquals("Ann", MyApplication.currentUser.getNick());
        assertEquals("http://127.0.0.1:8090", Api.HOST);
        assertNotNull(WeChatApi.api);
        assertEquals(0xFF009688, Constants.themeColor);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the paused main looper over 100 ms of clock, so posted work
        // such as filling the list has run before it is checked; Choreographer frames stay paused.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_project_single_list_view);
        // Two rows, matching the two moments in the store: Old trip (7) and No uuid (3).
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(activity.getDrawer().getDrawer());

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Main screen texts: " + texts);
        // Old trip must be on screen as a visible text, not only in the adapter.
        assertTrue(texts.contains("Old trip"));

        // createBitmap rejects a width or height of 0, which the decor view has if it was never
        // laid out, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target is relative to the working directory; mkdirs does nothing when it already exists.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved to target/main-screen.png");
    }

    /**
     * Pre-order walk: a view's own text comes before its children's, which follow in child order.
     * A view that is INVISIBLE or GONE is skipped together with its whole subtree, and empty texts
     * are left out, so a screen with no visible text gives an empty list.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
