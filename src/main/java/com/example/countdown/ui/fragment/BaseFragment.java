/*
 * Base for the fragments here. onCreate prepares a progress dialog, the private "countdown"
 * preferences with one shared editor, and a styled snackbar, and subclasses reach these through
 * showProgress, hideProgress, showMessage and the protected fields. The resumed flag follows
 * onResume and onPause, and findResumed uses it to locate the visible fragment in a
 * FragmentManager. pendingRefresh is a dirty flag: markDirty sets it and refreshView clears it.
 */
package com.example.countdown.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.example.countdown.MyApplication;
import com.example.countdown.R;
import com.example.countdown.activity.BaseActivity;
import com.example.countdown.api.result.User;
import com.example.countdown.bean.Event;
import com.example.countdown.ui.dialog.GoogleProgressDialog;
import com.rey.material.widget.SnackBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends Fragment {

    /**
     * The editor is created once in onCreate and reused. Writes through it persist only when a
     * caller invokes commit() or apply().
     */
    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor editor;
    protected SnackBar snackbar;
    private GoogleProgressDialog progressDialog;

    /**
     * Set true in onResume and false in onPause. findResumed and isFragmentResumed read it.
     */
    protected boolean resumed = false;
    protected boolean pendingRefresh = false;

    /**
     * Registers this fragment on the default EventBus; onDestroy() unregisters it, so subclasses
     * overriding either must call super.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = GoogleProgressDialog.create(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("countdown", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        snackbar = SnackBar.make(getActivity());
        snackbar.applyStyle(R.style.SnackBarMultiLine);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * This handler acts on no event code itself. A subclass can override it, as
     * MomentDetailFragment does.
     */
    @Subscribe
    public void onEvent(Event event) {
        switch (event.getCode()) {
            default:
                break;
        }
    }

    public void showProgress() {
        // The isShowing check keeps show() from being called on a dialog that is already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // The activity checks keep dismiss from running when the fragment is detached
        // (getActivity() is null) or its activity is finishing. In those cases the dialog is left
        // as it is.
        if (progressDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public BaseActivity getHostActivity() {
        return ((BaseActivity)getActivity());
    }

    protected void refreshView() {
        pendingRefresh = false;
    }

    protected void markDirty() {
        pendingRefresh = true;
    }

    protected void onReady() {

    }

    public void showMessage(String message) {
        snackbar.text(message).show(getActivity());
    }

    public void showMessageRes(int messageRes) {
        snackbar.text(messageRes).show(getActivity());
    }

    /**
     * Returns null before the view is created or after it is destroyed, instead of throwing.
     */
    public View findView(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Returns the first fragment, in getFragments() order, whose resumed flag is true, or null if
     * there is none. Each entry is cast to BaseFragment, and null entries are skipped.
     */
    public static BaseFragment findResumed(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            if (baseFragment != null && baseFragment.resumed) {
                return baseFragment;
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null whenever getContext() is null; otherwise the application-wide current user, which may itself be
     * null.
     */
    protected User getCurrentUser() {
        return getContext() == null ? null : MyApplication.currentUser;
    }

    public boolean isFragmentResumed() {
        return resumed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
