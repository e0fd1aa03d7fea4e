/*
 * A lazily created singleton for account requests. login form-posts an authorization code to
 * "/wechat/login" and expects a User. verifyToken form-posts a token to "/wechat/token" with an
 * untyped result. updateNickname sends the new name as the "nick" field with PUT to the inherited
 * URL_USER_UPDATE_NICK. Each request goes through the inherited enqueue.
 */
package com.example.countdown.service;

import android.content.Context;

import com.example.countdown.MyApplication;
import com.example.countdown.api.Api;
import com.example.countdown.api.result.User;
import com.example.countdown.bean.Event;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class WechatApi extends Api {
    private static WechatApi instance;

    public static WechatApi getInstance() {
        if (instance == null) {
            instance = new WechatApi();
        }
        return instance;
    }

    public static final String LOGIN_URL = "/wechat/login";
    public static final String TOKEN_URL = "/wechat/token";

    public void login(Context context, String code, ResultsCallback<User> callback) {
        RequestBody requestBody = new FormBody.Builder().add("code", code).build();
        Request request = new Request.Builder()
                .url(HOST + LOGIN_URL)
                .post(requestBody)
                .build();
        enqueue(context, request, User.class, callback);
    }

    public void verifyToken(Context context, String token, ResultsCallback<Object> callback) {
        RequestBody requestBody = new FormBody.Builder().add("token", token).build();
        Request request = new Request.Builder()
                .url(HOST + TOKEN_URL)
                .post(requestBody)
                .build();
        enqueue(context, request, Object.class, callback);
    }

    public void updateNickname(Context context, String nickname, ResultsCallback<User> callback){
        // Unlike login and verifyToken, the body starts from the inherited getBodyBuilder rather
        // than a fresh FormBody.Builder.
        RequestBody requestBody = getBodyBuilder().add("nick", nickname).build();
        Request request = new Request.Builder()
                .url(HOST + URL_USER_UPDATE_NICK)
                .put(requestBody)
                .build();
        enqueue(context,request,User.class,callback);
    }

    /**
     * Signs out locally only and sends no request. It clears the secure store, the cached current
     * user and the Api user, then posts USER_SIGN_OUT so subscribers can react.
     */
    public void logout() {
        MyApplication.secureStore.edit().clear().apply();
        MyApplication.currentUser = null;
        Api.setUser(null);
        org.greenrobot.eventbus.EventBus.getDefault().post(new Event(Event.USER_SIGN_OUT));
    }
}
