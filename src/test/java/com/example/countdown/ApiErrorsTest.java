/*
 * Robolectric tests that run the real API singletons against a stub server on local port 8090,
 * which is started fresh for each test. Three small recorder callbacks catch the results, and
 * ServerJobsTest.await polls them. signIn seeds the same user both in the server's JSON data and
 * in the app, so signed-in requests carry a token the server knows. Every read of the server's
 * data is made under the server object's lock.
 */
package com.example.countdown;

import static com.example.countdown.ServerJobsTest.await;
import static com.example.countdown.ServerJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.countdown.activity.MainActivity;
import com.example.countdown.api.Api;
import com.example.countdown.api.OssApi;
import com.example.countdown.api.oss.OssFile;
import com.example.countdown.api.result.ResultError;
import com.example.countdown.api.result.User;
import com.example.countdown.api.utils.GsonUtil;
import com.example.countdown.bean.Moment;
import com.example.countdown.service.MomentApi;
import com.example.countdown.util.ErrorMessages;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import stubserver.StubServer;

/** The error paths of Api, OssApi and ErrorMessages that the server jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorsTest {
    private StubServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // The progress dialog's drawables restart their animators forever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        server = StubServer.start(8090);
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void repliesThatAreNoResultFailWithCodeFail() throws Exception {
        // Neither path answers with a result body: the first names an image file and the second a
        // missing path.
        One<Moment> empty = new One<>();
        MomentApi.getInstance().enqueue(app, new Request.Builder().url(Api.HOST + "/missing.png").build(), Moment.class, empty);
        Many<Moment> noMessage = new Many<>();
        MomentApi.getInstance().enqueue(app, new Request.Builder().url(Api.HOST + "/1/missing").build(), Moment.class, noMessage);
        // Many has no done flag, so both waits rest on the error fields.
        await(() -> empty.error != null && noMessage.error != null);
        for (ResultError error : Arrays.asList(empty.error, noMessage.error)) {
            assertEquals(ResultError.CODE_FAIL, error.getCode());
        }
        // The failure is also shown as a toast that carries the error's own message.
        await(() -> ShadowToast.showedToast(empty.error.getMessage()));
    }

    @Test
    public void successWithoutDataGivesNull() throws Exception {
        // Deleting runs as a signed-in user.
        signIn();
        One<Moment> deleted = new One<>();
        MomentApi.getInstance().deleteMoment(app, "unknown", deleted);
        await(() -> deleted.done);
        // A success whose reply carries no data reaches onSuccess with null, so done is the only
        // sign that the call returned.
        assertNull(deleted.error);
        assertNull(deleted.data);
    }

    @Test
    public void ossUploadsReportTokenFailuresAndMissingFilesAndFinish() throws Exception {
        One<OssFile> single = new One<>();
        OssFile avatar = new OssFile();
        avatar.setFile(file("a.png"));
        // No signIn has run yet in this test, so the avatar upload fails with 1003, the code that
        // ErrorMessages turns into the user-info-expired text.
        OssApi.getInstance().uploadOssFile(app, avatar, OssApi.OSS_ACTION_AVATAR, single);
        await(() -> single.done);
        assertEquals(1003, single.error.getCode());

        Batch none = new Batch();
        OssApi.getInstance().uploadOssFiles(app, Collections.<OssFile>emptyList(), "moment", none);
        // There is no await here because an empty batch calls onFinish before uploadOssFiles
        // returns, with no progress or failure events.
        assertEquals("finish", String.join(",", none.events));

        signIn();
        OssFile missing = new OssFile();
        missing.setFile(new File(app.getFilesDir(), "none.png"));
        missing.setUuid("m0");
        OssFile present = new OssFile();
        present.setFile(file("b.png"));
        present.setUuid("m1");
        Batch batch = new Batch();
        // The missing file fails at its index 0 with CODE_FILE_NOT_EXISTS. The present file
        // reports progress 1 of 2 with a URL under the moment action's folder for the user's uuid.
        OssApi.getInstance().uploadOssFiles(app, Arrays.asList(missing, present), "moment", batch);
        await(() -> batch.events.contains("finish"));
        assertEquals("fail 0 " + ResultError.CODE_FILE_NOT_EXISTS, batch.events.get(0));
        assertTrue(batch.events.get(1), batch.events.get(1).startsWith("progress 1/2 m1 http://127.0.0.1:8090/example-bucket/moment/u-ann/"));
        // Read under the server's lock, as every access in this class is; one credentials entry is
        // expected after this batch.
        synchronized (server) {
            assertEquals(1, server.data().getAsJsonObject("credentials").size());
        }

        // Another action is asked for and called back as that action, each file gets its own object,
        // and the batch finishes after all of its results, in whatever order they come.
        OssFile second = new OssFile();
        second.setFile(file("c.png"));
        second.setUuid("m2");
        Batch avatars = new Batch();
        OssApi.getInstance().uploadOssFiles(app, Arrays.asList(present, second, missing), OssApi.OSS_ACTION_AVATAR, avatars);
        await(() -> avatars.events.contains("finish"));
        // Three results plus finish, with finish last whatever order the uploads complete in.
        assertEquals(4, avatars.events.size());
        assertEquals("finish", avatars.events.get(3));
        List<String> results = new ArrayList<>(avatars.events.subList(0, 3));
        // Sorting makes the check independent of order, because the single fail entry sorts before
        // the two progress entries.
        Collections.sort(results);
        assertEquals("fail 2 " + ResultError.CODE_FILE_NOT_EXISTS, results.get(0));
        // Field 3 of a progress entry is the URL, after the word progress, n/count and the uuid.
        String[] urls = {results.get(1).split(" ")[3], results.get(2).split(" ")[3]};
        assertTrue(urls[0], urls[0].startsWith("http://127.0.0.1:8090/example-bucket/avatar/u-ann/"));
        assertFalse(urls[0].equals(urls[1]));
        synchronized (server) {
            // An avatar upload also records the new URL as the user's avatar in the server data.
            assertTrue(server.data().getAsJsonObject("users").getAsJsonObject("t-ann").get("avatar").getAsString().contains("/avatar/u-ann/"));
        }
    }

    @Test
    public void errorMessagesTellEachCode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pairs of an error code and the string resource its snackbar must show in place of the
        // raw message.
        int[][] shown = {{101, R.string.err_incorrect_email_or_password}, {205, R.string.err_this_mail_not_be_used},
                {9010, R.string.error_network_timeout}, {9016, R.string.error_no_network}};
        for (int[] row : shown) {
            ErrorMessages.showSnackBar(row[0], "raw", main);
            assertTrue(texts(main.getWindow().getDecorView()).contains(app.getString(row[1])));
        }
        assertFalse(texts(main.getWindow().getDecorView()).contains("raw"));
        ErrorMessages.showToast(1003, "raw", app);
        ErrorMessages.showToast(500, "server says", app);
        // Drains the main looper before the toasts are checked.
        ServerJobsTest.idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.user_info_expired)));
        // An unmapped code such as 500 shows the server's message as given.
        assertTrue(ShadowToast.showedToast("server says"));
        assertFalse(ShadowToast.showedToast("raw"));
    }

    private void signIn() {
        // One user record, stored on the server under its access token and also set as the app's
        // current user.
        String json = "{accessToken:'t-ann',uuid:'u-ann',nick:'ann',avatar:'',email:''}";
        synchronized (server) {
            server.data().add("users", JsonParser.parseString("{'t-ann':" + json + "}"));
        }
        MyApplication.updateUser(app, GsonUtil.getGson().fromJson(json, User.class));
    }

    private File file(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // Three bytes are enough, because the uploads only need a file that exists.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /**
     * Records one result; done is set on both paths because successful data may be null.
     */
    static class One<T> implements Api.ResultCallback<T> {
        boolean done;
        T data;
        ResultError error;

        public void onSuccess(T object) {
            data = object;
            done = true;
        }

        public void onFailure(ResultError e) {
            error = e;
            done = true;
        }
    }

    /**
     * Records a list result; it has no done flag.
     */
    static class Many<T> implements Api.ResultsCallback<T> {
        List<T> data;
        ResultError error;

        public void onSuccess(List<T> list) {
            data = list;
        }

        public void onFailure(ResultError e) {
            error = e;
        }
    }

    /**
     * Turns each batch callback into a string in call order, so whole sequences can be compared.
     */
    static class Batch implements Api.BatchResultsCallback<OssFile> {
        final List<String> events = new ArrayList<>();

        public void onProgress(int current, int count, OssFile file) {
            events.add("progress " + current + "/" + count + " " + file.getUuid() + " " + file.getUrl());
        }

        public void onFailure(int current, ResultError error) {
            events.add("fail " + current + " " + error.getCode());
        }

        public void onFinish() {
            events.add("finish");
        }
    }
}
