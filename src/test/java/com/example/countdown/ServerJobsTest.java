/*
 * Drives the app's server-backed jobs end to end under Robolectric: WeChat sign-in, profile edits,
 * moment sync, import from an old account, the prime payment, share replies and the reporting of
 * server and network errors. Before each test, setUp starts StubServer on a fixed port and
 * registers WeChatApp's package, and tearDown stops the server afterwards. Tests seed or read the
 * server's JSON data while holding the server's monitor. They then drive activities and wait with
 * await, which runs main-looper work one frame at a time until a condition holds. Helpers find
 * views by their shown text, and weChatReply hands the app's latest WeChat request to WeChatApp
 * and returns its reply, which is fed into WXEntryActivity.
 */
package com.example.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.countdown.activity.MainActivity;
import com.example.countdown.api.Api;
import com.example.countdown.api.WeChatApi;
import com.example.countdown.api.result.User;
import com.example.countdown.api.utils.GsonUtil;
import com.example.countdown.bean.Moment;
import com.example.countdown.bean.enumeration.DateType;
import com.example.countdown.db.MomentService;
import com.example.countdown.service.SyncManager;
import com.example.countdown.ui.material.DrawerManager;
import com.example.countdown.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soundcloud.android.crop.Crop;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.weixin.handler.UmengWXHandler;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;
import stubwechat.WeChatApp;

/** J15-J19, J21, J22: the jobs that go through the server stand-in and the WeChat app stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Recreated for every test; every read or change of its data() in this class happens inside a
     * block synchronized on it.
     */
    private StubServer server;
    /**
     * The Robolectric application, used for strings, the files directory, the package manager and
     * as the context that WeChatApp answers to.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // The progress dialog's drawables restart their animators forever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        // The avatar and moment-image checks expect uploaded URLs on this same port.
        server = StubServer.start(8090);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // With this package installed, the package manager reports WeChat as present on the
        // device.
        shadowOf(app.getPackageManager()).installPackage(WeChatApp.packageInfo());
        // authAnswer is static and the sign-in test leaves it at a refusal, so it is reset to
        // success before each test.
        WeChatApp.authAnswer = BaseResp.ErrCode.ERR_OK;
    }

    @After
    public void tearDown() {
        // Frees the fixed port so the next setUp can bind it again.
        server.stop();
    }

    /**
     * Signs in through the drawer header, then checks that each refusal code from WeChat ends the
     * entry screen with its own toast.
     */
    @Test
    public void weChatSignInStoresTheUserAndTellsRefusals() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.not_logined_in), headerName(main));
        tapHeader(main);
        WXEntryActivity entry = weChatAnswers();
        assertTrue(entry.isFinishing());
        // Polled, since the entry screen finishing does not by itself show that the user has been
        // set.
        await(() -> MyApplication.currentUser != null);
        assertEquals(WeChatApp.account, MyApplication.currentUser.getNick());
        assertEquals(WeChatApp.account, headerName(main));
        // The access token in the stored "USER" entry shows the user was persisted, not only held
        // in memory.
        assertTrue(MyApplication.secureStore.getString("USER", "").contains(MyApplication.currentUser.getAccessToken()));

        int[] answers = {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL};
        int[] told = {R.string.denied_auth, R.string.cancel_login};
        // answers and told pair up by index: auth-denied maps to denied_auth and user-cancel maps
        // to cancel_login.
        for (int i = 0; i < answers.length; i++) {
            WeChatApp.authAnswer = answers[i];
            // With a user now signed in, the header leads to the profile (as the next test relies
            // on), so the WeChat request is started directly.
            WeChatApi.oauth();
            assertTrue(weChatAnswers().isFinishing());
            assertEquals(app.getString(told[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void profileEditsNicknameAvatarAndSyncSwitchAndLogsOut() throws Exception {
        signIn("ann");
        MomentService.put(moment("m1", "Trip"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHeader(main);
        // Lets the profile screen lay out before its views are looked up.
        idle();

        main.findViewById(R.id.profile_txt_nick).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.dialog_edit_nick_etx_nick)).setText("Bea");
        click(nick.getWindow().getDecorView(), app.getString(R.string.confirm));
        await(() -> "Bea".equals(MyApplication.currentUser.getNick()));
        // serverUser reads a copy of the server's row, so this proves the new nickname reached the
        // server.
        assertEquals("Bea", serverUser("t-ann").get("nick").getAsString());
        assertEquals("Bea", ((TextView) main.findViewById(R.id.profile_txt_nick)).getText().toString());
        assertEquals("Bea", headerName(main));
        assertTrue(MyApplication.secureStore.getString("USER", "").contains("\"nick\":\"Bea\""));

        main.findViewById(R.id.profile_switch_auto_synchronization).performClick();
        // The default passed is true, so reading false proves the click stored the switch's new
        // state.
        assertFalse(MyApplication.preferences.getBoolean("AUTO_SYNCHRONIZATION", true));

        // Drops earlier starts so the next request for a result is the avatar picker.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.profile_img_avatar).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picked file is only three bytes; the app answers it with a crop request whose output
        // path is read next.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("picked.png"))));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real 7×7 PNG at the crop output, so the later width check can tell this image apart
        // once it is decoded.
        ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB), "png", new File(cropped.getPath()));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // Done once the avatar URL points under the bucket's avatar path on StubServer.
        await(() -> MyApplication.currentUser.getAvatar().startsWith("http://127.0.0.1:8090/example-bucket/avatar/"));
        assertEquals(serverUser("t-ann").get("avatar").getAsString(), MyApplication.currentUser.getAvatar());
        assertTrue(MyApplication.secureStore.getString("USER", "").contains(MyApplication.currentUser.getAvatar()));
        ImageView avatar = main.findViewById(R.id.profile_img_avatar);
        // A decoded width of 7 shows the image view now holds the cropped file.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7);

        // Answering yes to the logout dialog keeps local data, so m1 must survive.
        logOut(main, R.string.yes);
        assertNull(MyApplication.currentUser);
        assertEquals(app.getString(R.string.not_logined_in), headerName(main));
        assertNotNull(MomentService.get("m1"));

        // signed out without keeping data on a second main screen; the first one's profile then
        // leaves a tap on the nickname alone
        signIn("ann");
        tapHeader(main);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHeader(other);
        // Answering no clears local moments as well as the user.
        logOut(other, R.string.no);
        assertNull(MyApplication.currentUser);
        assertEquals(0, MomentService.getAllMoments().size());
        // The first screen's nickname tap must open no dialog, so the latest dialog stays the same
        // instance.
        Dialog last = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.profile_txt_nick).performClick();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    /**
     * The server holds a, b and c. Locally, a is unchanged, c is flagged as needing update, and d
     * is new with a local image file. The expected result is that a takes the server's name but
     * keeps its local id, b arrives from the server, c keeps its local name, and d's image is
     * uploaded.
     */
    @Test
    public void syncMergesByUuidAndUploadsPendingMomentsAndImages() throws Exception {
        User user = signIn("ann");
        JsonObject onServer = new JsonObject();
        for (Moment m : new Moment[]{moment("a", "Server A"), moment("b", "Server B"), moment("c", "Server C")}) {
            JsonObject json = GsonUtil.getGson().toJsonTree(m).getAsJsonObject();
            // Without ids, the server rows match local rows only by uuid, the key they are stored
            // under.
            json.remove("id");
            onServer.add(m.getUuid(), json);
        }
        synchronized (server) {
            // Moments are grouped by the user's uuid and then keyed by moment uuid.
            table("moments").add(user.getUuid(), onServer);
        }
        Moment a = moment("a", "Local A");
        MomentService.put(a);
        Moment c = moment("c", "Local C");
        c.setNeedUpdate(true);
        MomentService.put(c);
        Moment d = moment("d", "Local D");
        d.setImage(Uri.fromFile(file("d.png")).toString());
        MomentService.put(d);

        // Building the main screen is the only step before this wait, so the sync being awaited
        // starts with it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> MomentService.get("d").getImage().startsWith("http://127.0.0.1:8090/example-bucket/moment/" + user.getUuid() + "/"));
        // The same id shows the merge updated the existing row instead of inserting a second one.
        assertEquals(a.getId(), MomentService.get("a").getId());
        assertEquals("Server A", MomentService.get("a").getName());
        assertEquals("Server B", MomentService.get("b").getName());
        assertEquals("Local C", MomentService.get("c").getName());

        // the image's URL waits for the next sync, which sends it
        new SyncManager(main).sync();
        // Finished once no local moment is still flagged as pending.
        await(() -> MomentService.getUpdateMoments().isEmpty());
        // onServer is the object placed in the table, so these checks read what the server now
        // holds under each uuid.
        synchronized (server) {
            assertEquals("Local C", onServer.getAsJsonObject("c").get("name").getAsString());
            assertEquals("Local D", onServer.getAsJsonObject("d").get("name").getAsString());
            assertEquals(MomentService.get("d").getImage(), onServer.getAsJsonObject("d").get("image").getAsString());
        }
    }

    /**
     * Seeds an old account with three rows. Two belong to user o1 and one belongs to o2. The test
     * then walks the sign-in dialog's checks in order: address format, empty password, wrong
     * password and success.
     */
    @Test
    public void importFromOldAccountChecksInputAndOverwritesMoments() throws Exception {
        synchronized (server) {
            server.data().add("bmobUsers", JsonParser.parseString("[{objectId:'o1',username:'ann@example.com',"
                    + "email:'ann@example.com',password:'secret'}]"));
            // Row 6 is hidden and uses date type 1 with a date-only string; row 7 belongs to
            // another user.
            server.data().add("bmobClasses", JsonParser.parseString("{WebProject:["
                    + "{userId:'o1',id:5,name:'Trip',note:'n',newDate:'2030-01-02 03:04:05',dateType:0,visible:true},"
                    + "{userId:'o1',id:6,name:'Old',date:'2020-5-6',dateType:1,visible:false},"
                    + "{userId:'o2',id:7,name:'Not mine',date:'2020-5-6'}]}"));
        }
        // A local moment with the same id 5 as the first imported row, to show that the import
        // overwrites by id.
        Moment before = moment("kept", "Before");
        before.setId(5L);
        MomentService.put(before);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), app.getString(R.string.sign_in));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View buttons = dialog.getWindow().getDecorView();
        TextInputLayout email = dialog.findViewById(R.id.dialog_login_input_username);
        TextInputLayout password = dialog.findViewById(R.id.dialog_login_input_password);

        email.getEditText().setText("not-an-email");
        click(buttons, app.getString(R.string.confirm));
        assertEquals(app.getString(R.string.err_mail_format), String.valueOf(email.getError()));
        // The account's stored address is lower case; this mixed-case address is also the one that
        // later succeeds, so the lookup ignores case.
        email.getEditText().setText("Ann@Example.com");
        click(buttons, app.getString(R.string.confirm));
        // The password is still empty, so this error comes before any request.
        assertEquals(app.getString(R.string.err_incorrect_password), String.valueOf(password.getError()));
        password.getEditText().setText("wrong");
        click(buttons, app.getString(R.string.confirm));
        // A wrong password needs a round trip to the server, hence the wait.
        await(() -> app.getString(R.string.err_incorrect_email_or_password).equals(String.valueOf(password.getError())));
        password.getEditText().setText("secret");
        click(buttons, app.getString(R.string.confirm));
        await(() -> ShadowToast.showedToast(app.getString(R.string.data_imported_success)));
        await(() -> texts(main.findViewById(R.id.main_container)).contains("Trip"));
        // the import's worker thread ends once it has nothing left to do
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("SYNC_THREAD")));

        Moment trip = MomentService.get(5L);
        assertEquals("Trip", trip.getName());
        // The local uuid survives the overwrite of row 5.
        assertEquals("kept", trip.getUuid());
        assertNull(trip.getDeleteAt());
        assertEquals(2030, trip.getDateTime().getYear());
        Moment old = MomentService.get(6L);
        // The hidden row is imported with a delete time set rather than skipped.
        assertNotNull(old.getDeleteAt());
        assertEquals(DateType.LUNAR, old.getDateType());
        // Type 1 becomes LUNAR, and the date-only string is read as midnight on that day.
        assertEquals(new DateTime(2020, 5, 6, 0, 0), old.getDateTime());
        // Row 6 had no local match, so it is given a fresh, non-empty uuid.
        assertFalse(old.getUuid().isEmpty());
        // The row owned by o2 is not imported.
        assertNull(MomentService.get(7L));

        // An unknown address must show an error; a known one closes the dialog and records exactly
        // one reset request.
        dialog.findViewById(R.id.login_txt_forget_password).performClick();
        Dialog find = ShadowDialog.getLatestDialog();
        EditText mail = find.findViewById(R.id.find_password_etx_mail);
        mail.setText("bob@example.com");
        click(find.getWindow().getDecorView(), app.getString(R.string.confirm));
        await(() -> texts(main.getWindow().getDecorView()).contains(app.getString(R.string.err_this_mail_not_be_used)));
        mail.setText("ann@example.com");
        click(find.getWindow().getDecorView(), app.getString(R.string.confirm));
        await(() -> !find.isShowing());
        synchronized (server) {
            assertEquals("[\"ann@example.com\"]", server.data().get("passwordResets").toString());
        }
    }

    /**
     * Confirms the upgrade, lets WeChatApp answer the pay request, and checks that the prepayId in
     * the reply names an unpaid order on the server. It also checks that the reply, once passed
     * back through the entry screen, is reported as a cancel.
     */
    @Test
    public void primeUpgradeHandsTheServerOrderToWeChatAndTellsTheCancel() throws Exception {
        signIn("ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getDrawer().getDrawer().setSelection(DrawerManager.ITEM_PRIME, true);
        idle();
        main.findViewById(R.id.btn_upgrade).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent reply = weChatReply();
        PayResp paid = new PayResp(reply.getExtras());
        synchronized (server) {
            assertEquals("NOTPAY", table("orders").getAsJsonObject(paid.prepayId).get("state").getAsString());
        }
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get().isFinishing());
        assertEquals(app.getString(R.string.cancel_pay), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareReplyGoesToTheShareHandlerAndCloses() throws Exception {
        Bundle request = new Bundle();
        // A send-message request with a known transaction, so the handler's last response can be
        // matched to it.
        request.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
        request.putString("_wxapi_basereq_transaction", "share-1");
        request.putString(ConstantsAPI.APP_PACKAGE, app.getPackageName());
        assertTrue(WeChatApp.answer(app, new Intent().putExtras(request)));
        // WeChatApp.answer starts the reply, which is taken from the application's started
        // activities.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        UmengWXHandler handler = (UmengWXHandler) UMShareAPI.get(app).getHandler(SHARE_MEDIA.WEIXIN);
        assertEquals("share-1", handler.getLastResponse().transaction);
        assertEquals(BaseResp.ErrCode.ERR_OK, handler.getLastResponse().errCode);
        assertTrue(entry.isFinishing());
    }

    /**
     * Covers three failures in turn: a token the server no longer knows, a WeChat code used twice,
     * and a host where nothing listens.
     */
    @Test
    public void serverErrorsReachTheCallbacksAndAreTold() throws Exception {
        signIn("gone");
        synchronized (server) {
            // Removing the row makes the signed-in user's token unknown to the server.
            table("users").remove("t-gone");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowToast.showedToast(app.getString(R.string.user_info_expired)));

        WeChatApi.oauth();
        Intent reply = weChatReply();
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        await(() -> WeChatApp.account.equals(MyApplication.currentUser.getNick()));
        // The same reply again reuses an already spent code, and the server's own message is
        // shown.
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        await(() -> ShadowToast.showedToast("invalid code"));

        // Port 0 takes a free port; closing the socket leaves that port with nothing listening, so
        // requests fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Api.HOST = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // A crop result triggers an upload, which is now pointed at the closed port.
        shadowOf(main).callOnActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file("cropped.png"))));
        await(() -> texts(main.getWindow().getDecorView()).contains(app.getString(R.string.connection_timeout)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.connection_timeout)));
    }

    // ---- helpers

    /** Runs what is due on the main thread, with one frame (a pending layout holds back posted work). */
    static void idle() {
        // Idling for one frame delay runs a single choreographer frame while it stays paused.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms sleep each, about five seconds of sleeping plus the idle
        // time.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // One more idle and a real assertion, so a condition that is still false after the last
        // round fails the test.
        idle();
        assertTrue(done.getAsBoolean());
    }

    private JsonObject table(String name) {
        // Creates a missing table as an empty object; callers hold the server's lock.
        if (!server.data().has(name)) server.data().add(name, new JsonObject());
        return server.data().getAsJsonObject(name);
    }

    private JsonObject serverUser(String token) {
        synchronized (server) {
            // A deep copy, so assertions read a snapshot taken under the lock rather than the live
            // row.
            return table("users").getAsJsonObject(token).deepCopy();
        }
    }

    /** A user the server knows, signed in on this device. */
    private User signIn(String name) {
        // The server row is keyed by "t-" plus the name, for example "t-gone" for the user whose
        // row the error test later removes.
        JsonObject json = new JsonObject();
        json.addProperty("accessToken", "t-" + name);
        json.addProperty("uuid", "u-" + name);
        json.addProperty("nick", name);
        json.addProperty("avatar", "");
        json.addProperty("email", name + "@example.com");
        synchronized (server) {
            table("users").add("t-" + name, json);
        }
        // The same JSON becomes the app's user, so the app and the server agree on token, uuid and
        // nick.
        User user = GsonUtil.getGson().fromJson(json, User.class);
        MyApplication.updateUser(app, user);
        return user;
    }

    /**
     * A moment with no id set and a fixed date at the start of 2030; callers add an id or image
     * where they need one.
     */
    static Moment moment(String uuid, String name) {
        Moment moment = new Moment();
        moment.setUuid(uuid);
        moment.setName(name);
        moment.setNote("");
        moment.setDateTime(new DateTime(2030, 1, 1, 0, 0));
        return moment;
    }

    private File file(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // Three bytes, not a valid image; enough where only an existing file is needed.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private String headerName(MainActivity main) {
        // Reads the name shown in the drawer's account header.
        View header = main.getDrawer().getAccountHeader().getView();
        return ((TextView) header.findViewById(R.id.material_drawer_account_header_name)).getText().toString();
    }

    private void tapHeader(MainActivity main) {
        // Tapping the current account either starts sign-in or opens the profile, depending on
        // whether a user is signed in.
        main.getDrawer().getAccountHeader().getView().findViewById(R.id.material_drawer_account_header_current).performClick();
        idle();
    }

    private void logOut(MainActivity main, int answer) {
        // Runs pending layout first so the logout button can be found.
        idle();
        main.findViewById(R.id.profile_btn_logout).performClick();
        // The answer is picked by its shown text in the confirmation dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(answer));
        idle();
    }

    /** The latest request the app sent to the WeChat app, answered by its stand-in: the reply to this app. */
    private Intent weChatReply() throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] request = new Intent[1];
        await(() -> {
            // Drains every started activity and keeps the last one aimed at WeChat's package; the
            // others are discarded.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && WeChatApp.PACKAGE.equals(i.getComponent().getPackageName())) request[0] = i;
            return request[0] != null;
        });
        // WeChatApp.answer starts the reply activity, which is the next one started.
        assertTrue(WeChatApp.answer(app, request[0]));
        return shadowOf(app).getNextStartedActivity();
    }

    private WXEntryActivity weChatAnswers() throws InterruptedException {
        // Builds the entry screen from the reply, as the app receives it from WeChat.
        return Robolectric.buildActivity(WXEntryActivity.class, weChatReply()).setup().get();
    }

    static List<String> texts(View view) {
        // Shown texts of visible views, in depth-first order.
        List<String> texts = new ArrayList<>();
        collect(view, null, texts);
        return texts;
    }

    static void click(View root, String text) {
        // Clicks the first visible view, depth first, whose text equals text; it fails if no view
        // shows it.
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        assertFalse("no view shows " + text, found.isEmpty());
        found.get(0).performClick();
    }

    @SuppressWarnings("unchecked")
    private static void collect(View view, String text, List<?> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (text == null) ((List<String>) out).add(shown);
            else if (text.equals(shown)) ((List<View>) out).add(view);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, out);
    }
}
