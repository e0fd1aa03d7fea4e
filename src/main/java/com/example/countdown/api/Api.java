/*
 * Wraps OkHttp for the server API. init stores the host and an app-wide failure listener, and its
 * first call builds the Gson instance, so it must run before any enqueue. Each enqueue sends a
 * request asynchronously, parses the reply as an envelope of code, message and a data array, and
 * posts the outcome to the main thread. Code 0 turns the data into a typed list; any other code, a
 * network error or a parse exception becomes a ResultError. One enqueue variant delivers the whole
 * list, the other only its first element.
 */
package com.example.countdown.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.example.countdown.R;
import com.example.countdown.api.result.Result;
import com.example.countdown.api.result.ResultError;
import com.example.countdown.api.result.User;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;

public class Api {
    public static final String TAG = "API";
    /**
     * Instance, listener, Gson, client and user are static and shared by every caller; debug
     * belongs to the instance and starts true.
     */
    private static Api instance;
    private static FailureListener failureListener;
    private static Gson gson;
    protected boolean debug = true;
    private static OkHttpClient okHttpClient = new OkHttpClient();

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    public static String HOST = "http://192.168.31.63:8090";
    public  static final String URL_USER_UPDATE_NICK = "/users/nick";

    private static User user;

    /**
     * Each call replaces the failure listener, and a null or empty host keeps the current HOST.
     * The instance and Gson are created only on the first call, so later calls return the same
     * object.
     */
    public static Api init(String host, FailureListener listener) {
        failureListener = listener;
        if (!TextUtils.isEmpty(host)) HOST = host;
        if (null == instance) {
            instance = new Api();
            gson = new GsonBuilder()
                    .registerTypeAdapter(DateTime.class, new TypeAdapter<DateTime>() {
                        // DateTime travels as epoch milliseconds in a JSON number and is read back
                        // from a long.
                        @Override
                        public void write(JsonWriter out, DateTime value) throws IOException {
                            out.value(value.getMillis());
                        }

                        @Override
                        public DateTime read(JsonReader in) throws IOException {
                            return new DateTime(in.nextLong());
                        }
                    })
                    .create();
        }
        return instance;
    }

    public <T> void enqueue(final Context context,Request request,final Class<T> tClass,final ResultsCallback<T> callback) {
        // OkHttp runs onFailure and onResponse on its own thread, so every callback is posted
        // through this Handler on the context's main looper.
        final Handler handler = new Handler(context.getMainLooper());
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(context, handler, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body into memory; with debug on, the body is logged
                    // before parsing.
                    final String json = response.body().string();
                    if (debug) Log.d(TAG, json);
                    final Result<T> result = parseResult(json, tClass);
                    // A non-zero code is a server error. The global listener and then the callback
                    // receive it, both on the main thread.
                    if (result.getCode() != 0) {
                        final ResultError error = new ResultError();
                        error.setCode(result.getCode());
                        error.setMessage(result.getMessage());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                               if(null != failureListener) failureListener.onFailure(error);
                               callback.onFailure(error);
                            }
                        });
                    } else {
                        final List<T> list = result.getData();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(list);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Malformed JSON, a missing code or message, or a non-array data field throw
                    // while parsing and are reported here like network errors.
                    failure(context, handler, callback, e);
                }
            }
        });
    }

    protected <T> Result<T> parseResult(String json, Class<T> tClass) {
        JsonParser parser = new JsonParser();
        JsonObject root = parser.parse(json).getAsJsonObject();
        // root.get returns null for a missing member, so a reply without code or message throws.
        // An absent data member gives a null list, because Gson returns null for a null element.
        int code = root.get("code").getAsInt();
        String message = root.get("message").getAsString();
        Result<T> result = new Result<>();
        result.setCode(code);
        result.setMessage(message);

        if (code == 0) {
            JsonElement dataElement = root.getAsJsonArray("data");
            // T is erased at runtime, so the ArrayList<tClass> type is built explicitly for Gson.
            com.google.gson.reflect.TypeToken<?> type = com.google.gson.reflect.TypeToken.getParameterized(ArrayList.class, tClass);
            List<T> list = gson.fromJson(dataElement, type.getType());
            result.setData(list);
        }
        return result;
    }

    public <T> void enqueue(final Context context,Request request,final Class<T> tClass,final ResultCallback<T> callback) {
        final Handler handler = new Handler(context.getMainLooper());
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(context, handler, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String json = response.body().string();
                    if (debug) Log.d(TAG, json);
                    final Result<T> result = parseResult(json, tClass);
                    if (result.getCode() != 0) {
                        final ResultError error = new ResultError();
                        error.setCode(result.getCode());
                        error.setMessage(result.getMessage());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != failureListener) failureListener.onFailure(error);
                                callback.onFailure(error);
                            }
                        });
                    } else {
                        List<T> list = result.getData();
                        // Only the first element is delivered: data [a, b] gives a, while an empty
                        // or absent array gives null.
                        final T data = (null != list && list.size() > 0) ? list.get(0) : null;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(data);
                            }
                        });
                    }
                } catch (Exception e) {
                    failure(context, handler, callback, e);
                }
            }
        });
    }

    /**
     * Errors start as CODE_FAIL with the exception attached. Timeouts and refused connections both
     * map to CODE_TIMEOUT, and an unreachable host maps to CODE_FAIL_TO_CONNECT_HOST, each with a
     * localized message. Anything else keeps the exception's own message. Here the global listener
     * runs on the current thread before the callback is posted. The callback is typed Object so
     * both enqueue variants share this method, and it is dispatched with instanceof.
     */
    private void failure(Context context,Handler handler,final Object callback,Exception e) {
        final ResultError error = new ResultError();
        error.setCode(ResultError.CODE_FAIL);
        error.setException(e);

        if(e instanceof SocketTimeoutException || e instanceof ConnectException) {
            error.setCode(ResultError.CODE_TIMEOUT);
            error.setMessage(context.getString(R.string.connection_timeout));
        } else if(e instanceof NoRouteToHostException) {
            error.setCode(ResultError.CODE_FAIL_TO_CONNECT_HOST);
            error.setMessage(context.getString(R.string.fail_to_connect_host));
        } else {
           error.setMessage(e.getMessage());
        }
        if(null != failureListener) failureListener.onFailure(error);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback instanceof ResultsCallback) {
                    ((ResultsCallback) callback).onFailure(error);
                } else if(callback instanceof ResultCallback) {
                    ((ResultCallback) callback).onFailure(error);
                }
            }
        });
        if (debug) e.printStackTrace();
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    protected FormBody.Builder getBodyBuilder() {
        // Every form body built here starts with a token field holding the current user's access
        // token, or an empty value when no user is set.
        String accessToken = user == null ? "" : user.getAccessToken();
        return new FormBody.Builder()
                .add("token", accessToken);
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        Api.user = user;
    }

    protected void onMainThread(Context context,Runnable runnable) {
        new Handler(context.getMainLooper()).post(runnable);
    }

    /**
     * Receives the whole data list, or the error, from the list variant of enqueue, on the main
     * thread.
     */
    public interface ResultsCallback<T> {
        void onSuccess(List<T> list);

        void onFailure(ResultError error);
    }


    public interface BatchResultsCallback<T> {


        void onProgress(int current,int total,T object);

        void onFailure(int current,ResultError error);

        void onFinish();
    }

    public interface ResultCallback<T> {
        void onSuccess(T object);

        void onFailure(ResultError error);
    }

    /**
     * App-wide hook set in init. Every error path above calls it, when it is set, before the
     * per-request callback.
     */
    public interface FailureListener {
        void onFailure(ResultError error);
    }

}
