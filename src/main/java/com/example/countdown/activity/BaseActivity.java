package com.example.countdown.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.q;
import android.support.v4.app.v;
import android.support.v7.app.e;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.example.countdown.MyApplication;
import com.example.countdown.R;
import com.example.countdown.api.result.User;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.db.MomentService;
import com.example.countdown.shortcut.ShortcutTarget;
import com.example.countdown.transform.CircleTransformation;
import com.example.countdown.service.AppService;
import com.example.countdown.ui.dialog.GoogleProgressDialog;
import com.example.countdown.ui.dialog.SignInDialog;
import com.rey.material.widget.r;

import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.m;

public class BaseActivity extends e {

    protected SharedPreferences preferences;
    protected SharedPreferences.Editor editor;

    protected r snackBar;
    protected q fragmentManager;
    private GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = GoogleProgressDialog.create(this);
        preferences = MyApplication.preferences;
        editor = preferences.edit();
        snackBar = r.a((Context) this);
        snackBar.e(R.style.SnackBarMultiLine);
        fragmentManager = j();
        c.a().a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.d.b(this);
    }

    protected void onInitView() {
    }

    // Requests every permission that is not granted yet; the result is always false.
    public boolean requestPermissions(BaseActivity baseActivity, int requestCode, String... mPermissions) {
        for (String per : mPermissions) {
            if (android.support.v4.b.c.b(baseActivity, per) != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.b_2.a(baseActivity, new String[]{per}, requestCode);
            }
        }
        return false;
    }

    public void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishAfterTransition();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Deprecated
    protected void onLoadData() {

    }

    @Deprecated
    protected void onRefresh() {

    }

    public void startAppService() {
        startService(new Intent(this, AppService.class));
    }

    public void showSnackBarRes(int res) {
        snackBar.a(getString(res)).a(this);
    }

    public void showSnackBar(String msg) {
        snackBar.a(msg).a(this);
    }

    public v beginTransaction() {
        return j().a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.d.a(this);
    }

    @m
    public void onEvent(Event event) {
        switch (event.getCode()) {
            // event code that asks for the dynamic shortcuts to be rebuilt
            case 30:
                addShortcuts();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
        c.a().c(this);
    }

    protected void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }
        com.h.a.b_2 tintManager = new com.h.a.b_2(activity);
        tintManager.a(true);
        tintManager.c(color);
    }

    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public User getUser() {
        return MyApplication.currentUser;
    }

    public Activity getActivity() {
        return this;
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public static void showSignInTip(final BaseActivity activity) {
        final r snackBar = r.a((Context) activity);
        snackBar.e(R.style.SnackBarMultiLine);
        snackBar.a(activity.getString(R.string.tip_sign_in));
        snackBar.b(activity.getString(R.string.sign_in));
        snackBar.a(new r.b_2() {
            @Override
            public void a(r snackBar, int extraId) {
                new SignInDialog(activity).show();
            }
        }).a(5000L);
        snackBar.a(activity);
    }

    protected void addShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Moment moment : MomentService.getShowShortcutMoments()) {
                        com.j.a.v.a(getApplicationContext())
                        .a(moment.getImage(getApplicationContext()))
                        .a(new CircleTransformation(0))
                        .a(R.mipmap.ic_launcher)
                        .b(100, 100).d()
                        .a(new ShortcutTarget(moment, getApplicationContext()));
                    }
                }
            });
        }
    }
}
