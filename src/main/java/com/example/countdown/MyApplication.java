package com.example.countdown;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.countdown.api.Api;
import com.example.countdown.api.WeChatApi;
import com.example.countdown.api.result.ResultError;
import com.example.countdown.api.result.User;
import com.example.countdown.api.utils.GsonUtil;
import com.example.countdown.db.DBBox;
import com.example.countdown.db.DbMigrate;
import com.example.countdown.db.MomentService;
import com.example.countdown.util.ErrorMessages;

/**
 * Opens the store, restores the preferences and the signed-in user, and points the api at the
 * server setting.
 */
public class MyApplication extends Application {

    private static final String KEY_USER = "USER";

    public static SharedPreferences preferences;
    /** Where the signed-in user is kept. */
    public static SharedPreferences secureStore;
    public static User currentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        DBBox.init(this);
        preferences = getSharedPreferences("countdown", MODE_PRIVATE);
        secureStore = getSharedPreferences("secure", MODE_PRIVATE);
        String json = secureStore.getString(KEY_USER, null);
        currentUser = TextUtils.isEmpty(json) ? null : GsonUtil.getGson().fromJson(json, User.class);
        Api.setUser(currentUser);
        Api.init(getString(R.string.server_host), new Api.FailureListener() {
            @Override
            public void onFailure(ResultError error) {
                ErrorMessages.showToast(error.getCode(), error.getMessage(), MyApplication.this);
            }
        });
        WeChatApi.regToWX(this);
        DbMigrate.migrate(this);
        MomentService.generateUUID();
        Constants.themeColor = preferences.getInt("KEY_THEME_COLOR", getResources().getColor(R.color.material_indigo));
    }

    public static void updateUser(Context context, User user) {
        currentUser = user;
        Api.setUser(user);
        secureStore.edit().putString(KEY_USER, GsonUtil.getGson().toJson(user)).apply();
    }
}
