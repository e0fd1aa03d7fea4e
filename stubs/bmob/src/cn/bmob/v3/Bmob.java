// Stand-in for the old cloud account SDK's entry point (cn.bmob.v3.Bmob), talking to the server stand-in.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Bmob {
    static final Gson GSON = new Gson();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    static String appId;

    /** The service address: system property bmob.host, else this machine's server stand-in. */
    static String host() {
        // Requests go to the bmob.host property, else a local port-8090 server, not to Bmob's
        // cloud servers as in Bmob's SDK.
        return System.getProperty("bmob.host", "http://127.0.0.1:8090");
    }

    public static void initialize(Context context, String applicationId) {
        // The context is ignored in this stub and only the id is kept for the request header,
        // unlike Bmob's SDK, which uses it.
        appId = applicationId;
    }

    interface Reply {
        void onSuccess(JsonObject body);

        void onFailure(int code, String message);
    }

    /** Sends path (with a JSON body, or GET when body is null) and answers on the main thread. */
    static void send(String path, Object body, final Reply reply) {
        Request.Builder builder = new Request.Builder().url(host() + path).header("X-Bmob-Application-Id", String.valueOf(appId));
        if (body != null) builder.post(RequestBody.create(MediaType.parse("application/json"), GSON.toJson(body)));
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    public void run() { reply.onFailure(e instanceof SocketTimeoutException ? 9010 : 9016, e.getMessage()); }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final JsonObject json = GSON.fromJson(response.body().string(), JsonObject.class);
                final boolean ok = response.isSuccessful();
                main.post(new Runnable() {
                    public void run() {
                        if (ok) reply.onSuccess(json);
                        else reply.onFailure(json.get("code").getAsInt(), json.get("error").getAsString());
                    }
                });
            }
        });
    }
}
