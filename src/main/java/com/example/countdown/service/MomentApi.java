/*
 * A lazily created singleton that builds OkHttp requests against HOST plus "/moments" and passes
 * them to the inherited enqueue with Moment as the result type. uploadMoments posts the whole list
 * as one JSON array. fetchMoments sends a GET. Both add the current user's access token as a
 * "token" header. deleteMoment sends the uuid as a form body with HTTP DELETE and sets no token
 * header.
 */
package com.example.countdown.service;

import android.content.Context;

import com.example.countdown.api.utils.GsonUtil;
import com.example.countdown.api.Api;
import com.example.countdown.bean.Moment;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 重大时刻网络服务对象
 */
public class MomentApi extends Api {
    private static MomentApi instance;
    public static final String MOMENTS_URL = "/moments";

    public static MomentApi getInstance() {
        if (instance == null) {
            instance = new MomentApi();
        }
        return instance;
    }

    /**
     * getUser() must return a signed-in user here and in fetchMoments, since its access token is
     * read while the request is built.
     */
    public void uploadMoments(Context context, List<Moment> moments, ResultsCallback<Moment> callback) {
        RequestBody requestBody = RequestBody.create(JSON, GsonUtil.getGson().toJson(moments));
        Request request = new Request.Builder()
                .url(HOST + MOMENTS_URL)
                .post(requestBody)
                .header("content-type","application/json")
                .header("token",getUser().getAccessToken())
                .build();
        enqueue(context, request, Moment.class, callback);
    }

    public void deleteMoment(Context context, String uuid, ResultCallback<Moment> callback) {
        // getBodyBuilder is inherited; only the uuid field is added here.
        RequestBody requestBody = getBodyBuilder().add("uuid", uuid).build();
        Request request = new Request.Builder().url(HOST + MOMENTS_URL).delete(requestBody).build();
        enqueue(context, request, Moment.class, callback);
    }

    public void fetchMoments(Context context, ResultsCallback<Moment> callback) {
        Request request = new Request.Builder().url(HOST + MOMENTS_URL).get().addHeader("token", getUser().getAccessToken()).build();
        enqueue(context, request, Moment.class, callback);
    }
}
