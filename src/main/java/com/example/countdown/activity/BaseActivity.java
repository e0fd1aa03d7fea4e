/*
 * Base activity for the app's screens. onCreate sets up the shared preferences and an editor, a
 * multi-line SnackBar, a progress dialog and the support fragment manager, then registers the
 * activity with the default EventBus; onDestroy dismisses the dialog and unregisters it. Resume
 * and pause are reported to the analytics agent. A REFRESH_MOMENT event rebuilds the launcher's
 * dynamic shortcuts from moments, loading each image through Picasso.
 */
package com.example.countdown.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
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
import com.rey.material.widget.SnackBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {

    /**
     * Both come from the application-wide preferences. The editor is created once in onCreate and
     * shared by subclasses, so edits made through it persist only after apply or commit is called
     * on it.
     */
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor editor;

    protected SnackBar snackBar;
    protected FragmentManager fragmentManager;
    private GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first, so showProgress, hideProgress and the hideProgress call in onDestroy
        // always find a dialog.
        progressDialog = GoogleProgressDialog.create(this);
        preferences = MyApplication.preferences;
        editor = preferences.edit();
        snackBar = SnackBar.make(this);
        snackBar.applyStyle(R.style.SnackBarMultiLine);
        fragmentManager = getSupportFragmentManager();
        // Registration is paired with the unregister call in onDestroy. onEvent gives every
        // subclass at least one subscriber method, which EventBus requires at register time.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    protected void onInitView() {
    }

    // Requests every permission that is not granted yet; the result is always false.
    public boolean requestPermissions(BaseActivity baseActivity, int requestCode, String... mPermissions) {
        for (String per : mPermissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(baseActivity, per) != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(baseActivity, new String[]{per}, requestCode);
            }
        }
        return false;
    }

    public void showProgress() {
        // The isShowing checks let showProgress and hideProgress be called repeatedly without
        // showing or dismissing twice.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes the screen with its exit transition. The item is still
                // passed to the superclass, and its return value is returned.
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
        snackBar.text(getString(res)).show(this);
    }

    public void showSnackBar(String msg) {
        snackBar.text(msg).show(this);
    }

    public FragmentTransaction beginTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Subscribe
    public void onEvent(Event event) {
        switch (event.getCode()) {
            // event code that asks for the dynamic shortcuts to be rebuilt
            case Event.REFRESH_MOMENT:
                addShortcuts();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog so it is not left attached to the destroyed window,
        // then stops event delivery.
        hideProgress();
        EventBus.getDefault().unregister(this);
    }

    protected void setStatusBarColor(Activity activity, int color) {
        // The translucent flag is set only on KitKat and later, while the tint manager below is
        // applied on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }
        com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(color);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears the translucent-status bit, then writes the params back with
        // setAttributes so the change takes effect.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public User getCurrentUser() {
        return MyApplication.currentUser;
    }

    public Activity getActivity() {
        return this;
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void returnToMain() {
        // If MainActivity is already in the task, the activities above it are finished and it
        // receives the intent in onNewIntent instead of being created again.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Static so any BaseActivity can show it. It builds its own SnackBar rather than the shared
     * field, opens a SignInDialog from the action, and stays up for 5000 ms.
     */
    public static void showSignInTip(final BaseActivity activity) {
        final SnackBar snackBar = SnackBar.make(activity);
        snackBar.applyStyle(R.style.SnackBarMultiLine);
        snackBar.text(activity.getString(R.string.tip_sign_in));
        snackBar.actionText(activity.getString(R.string.sign_in));
        snackBar.actionClickListener(new SnackBar.OnActionClickListener() {
            @Override
            public void onActionClick(SnackBar snackBar, int extraId) {
                new SignInDialog(activity).show();
            }
        }).duration(5000L);
        snackBar.show(activity);
    }

    protected void addShortcuts() {
        // ShortcutManager exists from API 25, so older devices skip the rebuild. All dynamic
        // shortcuts are removed at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
            // The rebuild is posted to the main looper because Picasso's into() must run on the
            // main thread.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Moment moment : MomentService.getShowShortcutMoments()) {
                        // Each image is cropped to a 100 by 100 circle, with the launcher icon as
                        // placeholder, and is handed to a ShortcutTarget built from that moment
                        // and the application context.
                        com.squareup.picasso.Picasso.with(getApplicationContext())
                        .load(moment.getImage(getApplicationContext()))
                        .transform(new CircleTransformation(0))
                        .placeholder(R.mipmap.ic_launcher)
                        .resize(100, 100).centerCrop()
                        .into(new ShortcutTarget(moment, getApplicationContext()));
                    }
                }
            });
        }
    }
}
