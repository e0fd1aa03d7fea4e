/*
 * Material dialog base that keeps its owning BaseActivity and forwards navigation, progress,
 * snackbar messages and activity starts to it, so subclasses report results through the activity's
 * UI. The constructor opens the private "countdown" preferences and creates one editor for
 * subclasses to share.
 */
package com.example.countdown.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.bmob.v3.BmobUser;

import com.example.countdown.R;
import com.example.countdown.activity.BaseActivity;
import com.example.countdown.api.result.WebUser;
import com.rey.material.app.Dialog;

public class BaseDialog extends Dialog {
    protected SharedPreferences preferences;

    protected SharedPreferences.Editor preferencesEditor;

    private BaseActivity activity;

    public BaseDialog(BaseActivity activity) {
        super(activity, R.style.Material_App_Dialog_Light);
        this.activity = activity;
        preferences = activity.getSharedPreferences("countdown", Context.MODE_PRIVATE);
        // Edits made through this single editor are saved only once a subclass calls commit or
        // apply on it.
        preferencesEditor = preferences.edit();
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    public void returnToMain() {
        activity.returnToMain();
    }

    public void showLoading() {
        activity.showProgress();
    }

    public void showMessageRes(int resId) {
        activity.showSnackBarRes(resId);
    }

    public void showMessage(String message) {
        activity.showSnackBar(message);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * Reads the cached Bmob session user as a WebUser, using the activity as context.
     */
    protected WebUser getCurrentUser() {
        return BmobUser.getCurrentUser(getActivity(), WebUser.class);
    }

    protected void startActivity(Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
